package shared.core.app;

import android.view.View;

import com.torvibex.ActionBarActivity;
import com.torvibex.container.ContainerUtils;
import com.torvibex.container.OnStartDummyFragment;
import com.torvibex.container.PurchaseManager;
import com.torvibex.container.products.LanguageRegistry;

import java.util.ArrayList;
import java.util.HashSet;

/**
 * The start screen's Restore button: asks the store for earlier purchases and restarts the app
 * when some were restored; otherwise the user is told that none were found.
 */
public class RestoreClickListener implements View.OnClickListener, PurchaseManager.PurchaseListener {

	private final OnStartDummyFragment fragment;

	public RestoreClickListener(OnStartDummyFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View view) {
		// The purchases are reported only when the store restored some.
		PurchaseManager.getInstance().addListener(this);
		// Listener added just before and removed right after, so only purchases reported during
		// this call restart the app.
		ContainerUtils.restorePurchases((ActionBarActivity) fragment.getActivity(), false, null);
		PurchaseManager.getInstance().removeListener(this);
	}

	@Override
	public void onPurchasesUpdated(HashSet<LanguageRegistry> products, ArrayList<LanguageRegistry> purchases) {
		// Any report restarts; its contents are not checked.
		OnStartDummyFragment.restartApp(fragment);
	}
}
