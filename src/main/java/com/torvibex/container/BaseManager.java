package com.torvibex.container;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.slovoed.prefs.Preferences;
import com.torvibex.ActionBarActivity;
import com.torvibex.component.http_downloader.DownloadInfo;
import com.torvibex.component.http_downloader.DownloadListener;
import com.torvibex.component.http_downloader.DownloadObserver;
import com.torvibex.component.http_downloader.DownloadStatus;
import com.torvibex.component.http_downloader.DownloadTask;
import com.torvibex.component.http_downloader.Downloader;
import com.torvibex.component.http_downloader.HttpDownloader;
import com.torvibex.container.dialogs.ManageDialog;
import com.torvibex.container.products.Component;
import com.torvibex.container.products.LanguageRegistry;
import com.torvibex.dictionary.LaunchApplication;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;

/**
 * The bases of the products: where they are, downloading them from the base address, deleting
 * and moving them.
 */
public class BaseManager implements DownloadListener {

	/** The setting that holds the address the bases are downloaded from; a file name is appended. */
	public static final String BASE_URL_KEY = "download_base_url";

	public enum BaseState {
		ASSETS,
		DOWNLOADED,
		NOT_DOWNLOADED,
		DOWNLOADING,
		/** The last download failed; resetDownload makes it NOT_DOWNLOADED again. */
		FAILED
	}

	public interface BaseListener extends DownloadObserver {
		/** Bases were deleted, moved or reset. */
		void onDataChanged();
	}

	public interface BaseCallback {
		Boolean onBasesChosen(LanguageRegistry product, LanguageOptions.LanguageOption[] languages, Component base);
	}

	public static class BaseUpdate {
		public enum UpdateState {
			NONE,
			UPDATE
		}

		public final UpdateState state;

		BaseUpdate(UpdateState state) {
			this.state = state;
		}
	}

	private static BaseManager instance;

	private final Context context;
	private final HttpDownloader httpDownloader;
	/**
	 * No lock: updates reach it on the main thread. It holds running downloads, failed ones until
	 * reset, and successful ones until finishDownload.
	 */
	private final Map<Component, Downloader> downloads = new HashMap<Component, Downloader>();
	/**
	 * A listener added twice is kept once, and listeners are told in the order first added.
	 */
	private final LinkedHashSet<BaseListener> listeners = new LinkedHashSet<BaseListener>();

	/** One per run of the app: a new run starts with no downloads and no listeners. */
	public static synchronized BaseManager getInstance() {
		// A different application context means a new run, so the old downloads and listeners are
		// dropped.
		if (instance == null || instance.context != LaunchApplication.getContext()) {
			instance = new BaseManager(LaunchApplication.getContext());
		}
		return instance;
	}

	private BaseManager(Context context) {
		this.context = context;
		httpDownloader = new HttpDownloader(context, null);
		httpDownloader.setListener(this);
	}

	public void addListener(BaseListener listener) {
		listeners.add(listener);
	}

	public void removeListener(BaseListener listener) {
		listeners.remove(listener);
	}

	void notifyDataChanged() {
		// A copy is walked, so a listener may add or remove listeners while it is told.
		for (BaseListener listener : new ArrayList<BaseListener>(listeners)) {
			listener.onDataChanged();
		}
	}

	public static File getBaseFile(Component base, LanguageOptions.LanguageOption location) {
		return new File(location.path, base.getFileName());
	}

	private static boolean isLocal(Component base) {
		// Local when getLanguages finds at least one location for the base.
		return !LanguageOptions.getLanguages(base).isEmpty();
	}

	public BaseState getState(LanguageRegistry product, Component base) {
		// Shipped bases come first, so they never show as downloading or failed.
		if (base.isAssets()) {
			return BaseState.ASSETS;
		}
		Downloader downloader = downloads.get(base);
		// A running download wins over a file already present, e.g. during an update.
		if (downloader != null && downloader.isRunning()) {
			return BaseState.DOWNLOADING;
		}
		if (isLocal(base)) {
			return BaseState.DOWNLOADED;
		}
		// An ended download that left no file, a canceled one included, shows FAILED until
		// resetDownload.
		return downloader != null ? BaseState.FAILED : BaseState.NOT_DOWNLOADED;
	}

	public Downloader getDownloader(Component base) {
		return downloads.get(base);
	}

	/** A downloaded base has an update when its file's size differs from the catalogue's entry for it. */
	public BaseUpdate getUpdate(Component base) {
		// Only the file in the first location is compared. For example, 10,000 bytes against a
		// catalogue size of 12,000 is an update.
		return new BaseUpdate(!base.isAssets() && isLocal(base)
				&& getBaseFile(base, LanguageOptions.getLanguages(base).getFirst()).length() != base.getSize()
				? BaseUpdate.UpdateState.UPDATE : BaseUpdate.UpdateState.NONE);
	}

	public static boolean isAnyDownloading(List<Component> bases) {
		for (Component base : bases) {
			// Static, so it goes through getInstance, which may rebuild the manager with no
			// downloads.
			Downloader downloader = getInstance().downloads.get(base);
			if (downloader != null && downloader.isRunning()) {
				return true;
			}
		}
		return false;
	}

	/** Whether any of the bases is downloaded (shipped bases are not). */
	public boolean hasDeletable(List<Component> bases) {
		for (Component base : bases) {
			if (!base.isAssets() && isLocal(base)) {
				return true;
			}
		}
		return false;
	}

	public boolean hasManageable(List<Component> bases) {
		return hasDeletable(bases);
	}

	/** Downloads the base from the base address into the first location. */
	public void download(LanguageRegistry product, Component base) {
		DownloadTask task = new DownloadTask();
		// With no address set, only the file name is left. That is no URL, so the download ends as
		// UNKNOWN_ERROR.
		task.url = Preferences.get().getString(BASE_URL_KEY, "") + base.getFileName();
		// Always the first location, wherever the base was before.
		task.directory = new File(LanguageOptions.getLanguages(null).getFirst().path);
		task.fileName = base.getFileName();
		task.size = base.getSize();
		// Replacing is allowed so an update can download over the old file.
		task.overwriteExisting = true;
		// onUpdate and finishDownload find the record through the base.
		task.extras.put("product", product);
		task.extras.put("base", base);
		// The record starts as CONNECTING, so getState shows DOWNLOADING before the worker
		// reports.
		Downloader downloader = new Downloader(task, DownloadStatus.CONNECTING);
		// A new download of the same base replaces the old record. The old task's updates are then
		// ignored.
		downloads.put(base, downloader);
		httpDownloader.addTask(task);
		notifyDownload(downloader, DownloadObserver.ChangeType.STATE);
	}

	@Override public void onUpdate(DownloadInfo info, Event event) {
		Downloader downloader = downloads.get(info.task.extras.get("base"));
		// Updates of a task no longer recorded are dropped, whether it was replaced, reset or
		// finished.
		if (downloader == null || downloader.request != info.task) {
			return;
		}
		downloader.status = info.state;
		downloader.downloadedBytes = info.downloadedBytes;
		notifyDownload(downloader, event == Event.STATE ? DownloadObserver.ChangeType.STATE : DownloadObserver.ChangeType.PROGRESS);
	}

	private void notifyDownload(Downloader downloader, DownloadObserver.ChangeType type) {
		for (BaseListener listener : new ArrayList<BaseListener>(listeners)) {
			listener.onDownloadChanged(downloader, type);
		}
	}

	/** A finished download: a success is done with, a failure stays FAILED until resetDownload. */
	public void finishDownload(DownloadTask request) {
		Downloader downloader = downloads.get(request.extras.get("base"));
		// Only this task's success is removed. A failure keeps its record, so the base shows
		// FAILED.
		if (downloader != null && downloader.request == request && downloader.status == DownloadStatus.SUCCESSFULL) {
			downloads.remove(request.extras.get("base"));
		}
	}

	/** Forgets the product's finished downloads, so its failed bases can be downloaded again. */
	public void resetDownload(LanguageRegistry product, boolean notify) {
		for (Component base : product.getComponents(false, Component.ComponentType.values())) {
			Downloader downloader = downloads.get(base);
			// Running downloads survive a reset.
			if (downloader != null && !downloader.isRunning()) {
				downloads.remove(base);
			}
		}
		if (notify) {
			notifyDataChanged();
		}
	}

	/** True when files were found and every one of them was deleted. */
	private boolean delete(Collection<File> files) {
		int found = 0;
		int deleted = 0;
		for (File file : files) {
			// Directories and missing files are skipped, so an empty list gives false.
			if (file.isFile()) {
				found++;
				// A file that failed to delete still counts as found, which turns the result
				// false.
				deleted += file.delete() ? 1 : 0;
			}
		}
		// Listeners are told even when nothing was deleted.
		notifyDataChanged();
		return found > 0 && deleted == found;
	}

	public boolean deleteBases(LanguageRegistry product, Component base, List<LanguageOptions.LanguageOption> languages) {
		List<File> files = new ArrayList<File>();
		for (LanguageOptions.LanguageOption location : LanguageOptions.expand(languages)) {
			// A shipped base adds no file, so for it the result is false.
			if (!base.isAssets()) {
				files.add(getBaseFile(base, location));
			}
		}
		return delete(files);
	}

	public boolean deleteProducts(List<LanguageRegistry> products) {
		List<File> files = new ArrayList<File>();
		for (LanguageRegistry product : products) {
			for (Component base : product.getComponents(false, Component.ComponentType.values())) {
				for (LanguageOptions.LanguageOption location : LanguageOptions.getLanguages(base)) {
					files.add(getBaseFile(base, location));
				}
			}
		}
		return delete(files);
	}

	/** Deletes every downloaded base. */
	public boolean deleteAll() {
		List<File> files = new ArrayList<File>();
		for (LanguageOptions.LanguageOption location : LanguageOptions.getLanguages(null)) {
			// Every file in each location is deleted, not only known bases. A missing folder lists
			// null and is skipped.
			File[] found = new File(location.path).listFiles();
			for (int i = 0; found != null && i < found.length; i++) {
				files.add(found[i]);
			}
		}
		return delete(files);
	}

	/** A downloaded base can move when one of the locations holds it. */
	public static boolean canMoveBases(LanguageOptions.LanguageOption[] from, Component base) {
		for (LanguageOptions.LanguageOption location : LanguageOptions.expand(Arrays.asList(from))) {
			if (!base.isAssets() && getBaseFile(base, location).isFile()) {
				return true;
			}
		}
		return false;
	}

	/** Reads the base: from the assets, or from the location that holds it. */
	public InputStream openBase(Component base) throws IOException {
		if (base.isAssets()) {
			return context.getAssets().open(base.getFileName());
		}
		// Reads from the first location listed for the base.
		return new FileInputStream(getBaseFile(base, LanguageOptions.getLanguages(base).getFirst()));
	}

	/**
	 * Shows the product's bases and locations; the callback gets the choice to delete, and onDone
	 * runs when the dialog closes.
	 */
	public static void showManageDialog(ActionBarActivity activity, LanguageRegistry product, final BaseCallback callback,
			final Runnable onDone) {
		final AlertDialog dialog = new AlertDialog.Builder(activity).setTitle(product.name).create();
		dialog.setView(ManageDialog.create(activity, product, LanguageOptions.getLanguages(null), new ManageDialog.ManageListener() {
			@Override public Boolean onDelete(ManageDialog manageDialog, LanguageRegistry product,
					LanguageOptions.LanguageOption[] languages, Component base) {
				Boolean result = callback.onBasesChosen(product, languages, base);
				// onDone follows through the dismiss listener, after the callback has handled the
				// choice.
				dialog.dismiss();
				return result;
			}
		}, null));
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override public void onDismiss(DialogInterface d) {
				// This runs on every close, whether by a choice, back or a tap outside.
				onDone.run();
			}
		});
		dialog.show();
	}
}
