package com.torvibex.container;

import android.os.AsyncTask;
import android.widget.Toast;

import com.duden.container.R;
import com.torvibex.ActionBarActivity;

public class ContainerUtils {

	public interface Transformer<A, B> {
		B apply(A value);
	}

	/** Runs the task off the main thread. */
	public static void execute(AsyncTask<Void, Void, Boolean> task) {
		task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}

	/**
	 * Asks the store for the user's earlier purchases. Unless silent, the user hears when there
	 * were none.
	 */
	public static void restorePurchases(ActionBarActivity activity, boolean silent, PurchaseManager.RestoreCallback callback) {
		boolean found = PurchaseManager.getInstance().restore();
		if (!found && !silent) {
			Toast.makeText(activity, R.string.restore_nothing_found, Toast.LENGTH_SHORT).show();
		}
		if (callback != null) {
			callback.onRestored();
		}
	}
}
