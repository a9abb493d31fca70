/*
 * Runs the base download dialog against real HTTP servers on the local machine, and each test
 * writes into a fresh temporary folder. setUp builds a launcher activity and serves the served
 * folder through a LocalFileServer. show opens the dialog through DownloadHelper and records
 * completion in the static downloaded field. The download runs off the main thread while the
 * dialog's updates are posted to the main looper. So waitFor alternates between idling the looper
 * and short sleeps until a condition holds or ten seconds pass.
 */
package com.torvibex.dictionary;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.duden.container.R;
import com.torvibex.container.dialogs.CommonDialogFragment;
import com.torvibex.container.dialogs.DialogType;
import com.torvibex.stubs.LocalFileServer;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DownloadUtilsDialogTest {

	// The callback travels in Serializable args, so it records into a static field.
	private static File downloaded;

	/**
	 * JUnit deletes this folder after each test, so served and downloaded files never carry over.
	 */
	@Rule public TemporaryFolder folder = new TemporaryFolder();
	private WordsActivity activity;
	private LocalFileServer server;
	private File served;
	private File target;

	@Before public void setUp() throws Exception {
		downloaded = null;
		activity = Robolectric.buildActivity(WordsActivity.class).setup().get();
		served = folder.newFolder("served");
		// The target gets its own empty folder, so listing that folder shows whether a partial
		// file exists.
		target = new File(folder.newFolder("bases"), "base.bin");
		server = new LocalFileServer(served);
		server.start();
	}

	@After public void tearDown() { server.stop(); }

	private byte[] serve(int size) throws Exception {
		// Seeding Random with the size gives the same bytes on every run for a given size.
		byte[] data = new byte[size];
		new Random(size).nextBytes(data);
		Files.write(new File(served, "base.bin").toPath(), data);
		return data;
	}

	private DownloadUtilsDialog show(long size) {
		// Passes the expected size and a callback that stores the finished file in the static
		// field.
		DownloadUtilsDialog dialog = DownloadHelper.showDownloadDialog(activity, server.url("base.bin"), size, target,
				file -> downloaded = file);
		// Builds the dialog's views now; the downloader's updates wait in the main looper.
		activity.getFragmentManager().executePendingTransactions();
		return dialog;
	}

	private static void waitFor(BooleanSupplier condition) throws InterruptedException {
		// The deadline is ten seconds from the first check. The 20 ms sleep gives the download
		// thread time between looper runs.
		for (long end = System.currentTimeMillis() + 10000; ; Thread.sleep(20)) {
			// Idling first delivers posted dialog updates before the condition is read.
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) return;
			assertTrue("timed out", System.currentTimeMillis() < end);
		}
	}

	// Every text the view shows, in order.
	private static List<String> record(CommonDialogFragment dialog, int id) {
		// Only afterTextChanged records, so each change adds one entry holding the whole new text.
		final List<String> texts = new ArrayList<>();
		((TextView) dialog.getDialog().findViewById(id)).addTextChangedListener(new TextWatcher() {
			@Override public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
			@Override public void onTextChanged(CharSequence s, int start, int before, int count) {}
			@Override public void afterTextChanged(Editable s) { texts.add(s.toString()); }
		});
		return texts;
	}

	private CommonDialogFragment errorDialog() throws InterruptedException {
		// The error dialog is added by posted work, so the test polls for it instead of looking it
		// up once.
		waitFor(() -> CommonDialogFragment.findDialog(activity, DialogType.DOWNLOAD_UTILS_DIALOG_ERROR_TAG) != null);
		return CommonDialogFragment.findDialog(activity, DialogType.DOWNLOAD_UTILS_DIALOG_ERROR_TAG);
	}

	private static String message(CommonDialogFragment dialog) {
		return ((TextView) dialog.getDialog().findViewById(R.id.common_dialog_message)).getText().toString();
	}

	@Test public void downloadsAFileWithProgress() throws Exception {
		// 1 << 20 bytes is 1 MiB, which the dialog shows as 1.0 MB of 1.0 MB with 100% on the
		// right.
		byte[] data = serve(1 << 20);
		DownloadUtilsDialog dialog = show(data.length);
		List<String> left = record(dialog, R.id.status_left);
		List<String> right = record(dialog, R.id.status_right);
		ProgressBar bar = (ProgressBar) dialog.getDialog().findViewById(R.id.progress_bar);

		waitFor(() -> downloaded != null);
		assertEquals(activity.getString(R.string.download_connecting), left.get(0));
		assertEquals("1.0 MB of 1.0 MB", left.get(left.size() - 1));
		assertEquals("100%", right.get(right.size() - 1));
		assertFalse(bar.isIndeterminate());
		assertEquals(100, bar.getProgress());
		assertEquals(target, downloaded);
		assertArrayEquals(data, Files.readAllBytes(target.toPath()));
		// After a completed download the progress dialog is no longer added.
		assertFalse(dialog.isAdded());
	}

	@Test public void aMissingFileOffersARetryThatSucceedsOnceServed() throws Exception {
		// Nothing has been served yet, so the server has no base.bin. The progress dialog is
		// replaced by the try-later error and no target file is left.
		DownloadUtilsDialog dialog = show(3000);
		CommonDialogFragment error = errorDialog();
		assertEquals(activity.getString(R.string.cant_download_base_try_later), message(error));
		assertFalse(dialog.isAdded());
		assertFalse(target.exists());

		byte[] data = serve(3000);
		// The positive button retries, and the file is now there to download.
		error.getDialog().findViewById(R.id.common_dialog_btn_positive).performClick();
		waitFor(() -> downloaded != null);
		assertArrayEquals(data, Files.readAllBytes(target.toPath()));
	}

	@Test public void noServerAsksToCheckTheNetwork() throws Exception {
		// With the server stopped the connection itself fails, which gives the check-network
		// message instead.
		server.stop();
		show(3000);
		assertEquals(activity.getString(R.string.cant_download_base_check_network), message(errorDialog()));
	}

	@Test public void backCancelsTheDownload() throws Exception {
		// The server sends half of the file and the rest only after the cancel.
		CountDownLatch canceled = new CountDownLatch(1);
		HttpServer halting = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		halting.createContext("/", exchange -> {
			// Declares 2 MiB but sends only 1 MiB. It flushes and then blocks until the latch
			// opens or 10 s pass.
			exchange.sendResponseHeaders(200, 2 << 20);
			try (OutputStream body = exchange.getResponseBody()) {
				body.write(new byte[1 << 20]);
				body.flush();
				canceled.await(10, TimeUnit.SECONDS);
				body.write(new byte[1 << 20]);
			} catch (InterruptedException e) {
				throw new IOException(e);
			}
		});
		halting.start();
		DownloadUtilsDialog dialog = DownloadHelper.showDownloadDialog(activity,
				"http://127.0.0.1:" + halting.getAddress().getPort() + "/base.bin", 2 << 20, target, file -> downloaded = file);
		// A file in the bases folder shows that the transfer has started.
		waitFor(() -> target.getParentFile().list().length > 0);
		// The latch is released only after the cancel, so the rest of the body arrives after the
		// download was cancelled.
		dialog.getDialog().cancel();
		canceled.countDown();
		// Stops waiting when the download completes, which fails the assertNull below, or when the
		// partial file is gone.
		waitFor(() -> downloaded != null || target.getParentFile().list().length == 0);
		// stop(0) closes the server without waiting for open exchanges.
		halting.stop(0);
		assertFalse(dialog.isAdded());
		assertNull(downloaded);
	}
}
