package com.torvibex.component.http_downloader;

import android.content.Context;
import android.os.Handler;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executor;

/**
 * Downloads files by HTTP GET, each task on a worker, and tells the listener of every update on
 * the main thread. Redirects are not followed, and a download is not resumed.
 */
public class HttpDownloader {

	/**
	 * This applies to the connect and to each read. A stalled read ends as HTTP_DATA_ERROR.
	 */
	private static final int TIMEOUT_MILLIS = 30000;

	/**
	 * Progress is reported at most this often, so a fast download does not flood the main thread.
	 */
	private static final long PROGRESS_INTERVAL_NANOS = 100 * 1000 * 1000L;

	private final Handler mainHandler;
	private final Executor executor;
	/**
	 * Concurrent, since the caller's thread adds, the main thread removes and cancelTask reads.
	 * Adding the same task twice replaces its job, so only the second can be canceled.
	 */
	private final Map<DownloadTask, Job> jobs = new ConcurrentHashMap<DownloadTask, Job>();

	/**
	 * Read when an update is delivered, not when it is sent, so a listener set after addTask still
	 * gets the first updates.
	 */
	private DownloadListener listener;

	/**
	 * The executor runs the downloads; null runs each task on a new thread.
	 */
	public HttpDownloader(Context context, Executor executor) {
		this.mainHandler = new Handler(context.getMainLooper());
		// With no executor, every task gets its own thread, and the number running is not limited.
		this.executor = executor != null ? executor : new Executor() {
			@Override public void execute(Runnable command) {
				new Thread(command, "HttpDownloader").start();
			}
		};
	}

	public void setListener(DownloadListener listener) {
		this.listener = listener;
	}

	public void addTask(DownloadTask task) {
		Job job = new Job(task);
		// The job is stored before it starts, so a cancelTask right after addTask finds it.
		jobs.put(task, job);
		executor.execute(job);
	}

	/**
	 * Stops the task; a task that has already succeeded keeps its file and reports success.
	 */
	public void cancelTask(DownloadTask task) {
		Job job = jobs.get(task);
		// An unknown task is ignored, and so is one whose final state was already delivered.
		if (job != null) {
			synchronized (job) {
				// This takes the lock the rename takes. Either the rename came first and the
				// cancel is ignored, or the worker sees canceled before renaming.
				job.canceled = !job.succeeded;
			}
		}
	}

	private static DownloadStatus statusOf(int code) {
		// 500 and 503 are tested before the 400..599 range, which would take them.
		if (code == HttpURLConnection.HTTP_INTERNAL_ERROR) {
			return DownloadStatus.HTTP_CODE_500_INTERNAL_ERROR;
		} else if (code == HttpURLConnection.HTTP_UNAVAILABLE) {
			return DownloadStatus.HTTP_CODE_503_UNAVAILABLE;
		} else if (code >= 300 && code < 400) {
			return DownloadStatus.HTTP_CODE_from_300_to_400_UNHANDLED_REDIRECT;
		} else if (code >= 400 && code < 600) {
			return DownloadStatus.HTTP_CODE_from_400_to_600_UNHANDLED_HTTP_OR_SERVER;
		}
		return DownloadStatus.HTTP_CODE_all_UNHANDLED_OTHER;
	}

	private class Job implements Runnable {

		final DownloadTask task;
		/**
		 * volatile, since it is set on the caller's thread and read by the worker and the main
		 * thread.
		 */
		volatile boolean canceled;
		/**
		 * Read and written only under the job's lock.
		 */
		boolean succeeded;
		private long done;
		private DownloadStatus reported;

		Job(DownloadTask task) {
			this.task = task;
		}

		@Override public void run() {
			File temp = new File(task.directory, task.fileName + ".part");
			DownloadStatus result;
			try {
				result = download(temp);
			} catch (RuntimeException e) {
				result = DownloadStatus.UNKNOWN_ERROR;
			}
			if (result != DownloadStatus.SUCCESSFULL) {
				// Every end but success removes the partial file. On success it was already
				// renamed.
				temp.delete();
			}
			// A cancel seen at the end wins over any failure. Success can't be canceled, since
			// cancelTask leaves canceled false once succeeded is set.
			report(canceled ? DownloadStatus.CANCELED : result, done);
		}

		/**
		 * Writes to a temporary file that is renamed to the target only when the body is complete,
		 * so a canceled or failed download leaves no file at the target path.
		 */
		private DownloadStatus download(File temp) {
			report(DownloadStatus.CONNECTING, 0);
			File target = new File(task.directory, task.fileName);
			// Checked before connecting, so a refused overwrite sends no request.
			if (target.exists() && !task.overwriteExisting) {
				return DownloadStatus.FILE_ERROR;
			}
			// What an IOException means depends on the step it comes from.
			DownloadStatus failure = DownloadStatus.UNKNOWN_ERROR;
			HttpURLConnection connection = null;
			OutputStream out = null;
			try {
				connection = (HttpURLConnection) new URL(task.url).openConnection();
				connection.setInstanceFollowRedirects(false);
				connection.setConnectTimeout(TIMEOUT_MILLIS);
				connection.setReadTimeout(TIMEOUT_MILLIS);
				// No network, an unknown host or a refused connection all fail before any answer.
				failure = DownloadStatus.NETWORK_UNAVAILABLE;
				int code = connection.getResponseCode();
				if (code != HttpURLConnection.HTTP_OK) {
					return statusOf(code);
				}
				long length = connection.getContentLengthLong();
				// The task's size wins over Content-Length. With neither known (length -1), the
				// space check is skipped.
				long needed = task.size > 0 ? task.size : length;
				// The directory is made only after a 200 answer.
				if (!task.directory.isDirectory() && !task.directory.mkdirs()) {
					return DownloadStatus.FILE_ERROR;
				}
				if (needed > 0 && !SpaceChecker.hasEnoughSpace(task.directory, needed)) {
					return DownloadStatus.STORAGE_INSUFFICIENT_SPACE;
				}
				failure = DownloadStatus.HTTP_DATA_ERROR;
				InputStream in = connection.getInputStream();
				failure = DownloadStatus.FILE_ERROR;
				out = new FileOutputStream(temp);
				byte[] buffer = new byte[16 * 1024];
				// done is still 0 here, and this first DOWNLOADING is delivered as STATE.
				report(DownloadStatus.DOWNLOADING, done);
				long reportedAt = System.nanoTime();
				// A cancel is seen between reads, so a blocked read delays it by up to the read
				// timeout.
				while (!canceled) {
					failure = DownloadStatus.HTTP_DATA_ERROR;
					int read = in.read(buffer);
					if (read < 0) {
						break;
					}
					failure = DownloadStatus.FILE_ERROR;
					out.write(buffer, 0, read);
					done += read;
					// At 100 ms steps, a 10-second download posts about 100 progress updates.
					if (System.nanoTime() - reportedAt >= PROGRESS_INTERVAL_NANOS) {
						report(DownloadStatus.DOWNLOADING, done);
						reportedAt = System.nanoTime();
					}
				}
				// Closed before the last report, so the count matches the disk. The second close
				// in finally does nothing.
				out.close();
				report(DownloadStatus.DOWNLOADING, done);
				// A length of -1 skips the check. A canceled download goes on to report CANCELED.
				if (length >= 0 && done != length && !canceled) {
					// The server closed the connection before the whole body came.
					return DownloadStatus.HTTP_DATA_ERROR;
				}
				synchronized (this) {
					if (canceled) {
						return DownloadStatus.CANCELED;
					}
					if (!temp.renameTo(target)) {
						return DownloadStatus.FILE_ERROR;
					}
					succeeded = true;
				}
				return DownloadStatus.SUCCESSFULL;
			} catch (IOException e) {
				return failure;
			} finally {
				if (out != null) {
					try {
						out.close();
					} catch (IOException e) {
						// Nothing left to save; the caller deletes the temporary file.
					}
				}
				if (connection != null) {
					connection.disconnect();
				}
			}
		}

		/**
		 * Posts the update to the main thread. Once the task is canceled only CANCELED is delivered, so
		 * a closed dialog gets no progress or error late.
		 */
		private void report(final DownloadStatus state, long downloadedBytes) {
			final DownloadInfo info = new DownloadInfo(task, state, downloadedBytes);
			// A repeated state counts as PROGRESS. reported is touched only on the worker thread.
			final DownloadListener.Event event = state == reported ? DownloadListener.Event.PROGRESS
					: DownloadListener.Event.STATE;
			reported = state;
			mainHandler.post(new Runnable() {
				@Override public void run() {
					// canceled is read when the post runs, so updates queued before the cancel are
					// dropped too.
					if (canceled && state != DownloadStatus.CANCELED) {
						return;
					}
					// The job leaves the map with its final state, and cancelTask does nothing
					// after that.
					if (state != DownloadStatus.CONNECTING && state != DownloadStatus.DOWNLOADING) {
						jobs.remove(task);
					}
					if (listener != null) {
						listener.onUpdate(info, event);
					}
				}
			});
		}
	}
}
