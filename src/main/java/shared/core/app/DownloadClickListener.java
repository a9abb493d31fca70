package shared.core.app;

import android.view.View;

import com.slovoed.prefs.Preferences;
import com.torvibex.container.BaseManager;
import com.torvibex.container.LanguageOptions;
import com.torvibex.container.OnStartDummyFragment;
import com.torvibex.container.products.Component;
import com.torvibex.container.products.ProductRegistry;
import com.torvibex.dictionary.DownloadHelper;
import com.torvibex.dictionary.LaunchApplication;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

/**
 * The start screen's Download button: downloads the dictionary base of the catalogue's main
 * product from the base address, opens it as the app's dictionary and restarts the app.
 */
public class DownloadClickListener implements View.OnClickListener, DownloadHelper.Callback {

	// This listener is also the download's callback, kept in the dialog's Serializable arguments.
	private final transient OnStartDummyFragment fragment;

	public DownloadClickListener(OnStartDummyFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View view) {
		// The catalogue's first product is the app's main one.
		Component base = ProductRegistry.getInstance().getProducts().get(0).getMainComponent(false);
		// The file is placed for the first language of the language options.
		File file = BaseManager.getBaseFile(base, LanguageOptions.getLanguages(null).getFirst());
		// The stored base address plus the component's file name; with no address stored, only the
		// file name remains.
		DownloadHelper.showDownloadDialog(fragment.getActivity(), Preferences.get().getString(BaseManager.BASE_URL_KEY, "")
				+ base.getFileName(), base.getSize(), file, this);
	}

	@Override
	public void onDownloaded(File file) {
		try {
			// A read failure becomes unchecked, since onDownloaded declares no IOException.
			LaunchApplication.getInstance().openBase(new FileInputStream(file));
		} catch (IOException e) {
			throw new IllegalStateException("Cannot read the downloaded base", e);
		}
		// The restart comes only after the base opened; a failed open throws first.
		OnStartDummyFragment.restartApp(fragment);
	}
}
