package com.torvibex.container;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.widget.Toast;

import com.duden.container.R;
import com.slovoed.core.WordItem;
import com.torvibex.ActionBarActivity;
import com.torvibex.container.catalog.LanguageRegistry;
import com.torvibex.container.spell_game.ResultsFragment;
import com.torvibex.dictionary.TranslationFragment;
import com.torvibex.stubs.BillingService;

/**
 * Small helpers of the app's screens.
 */
public class ContainerUtils {

	public interface Transformer<A, B> {
		B apply(A value);
	}

	/** Decides whether an item may be opened. */
	public interface Condition {
		boolean check();
	}

	/** The article view's arguments that show the item again; the extras (its flags) are kept. */
	public static Bundle createItemArgs(WordItem item, Bundle extras) {
		// The copy keeps the caller's bundle unchanged. Any "type" or "item" key in the extras is
		// overwritten.
		Bundle args = new Bundle(extras);
		args.putSerializable("type", TranslationFragment.RequestType.ITEM);
		args.putSerializable("item", item);
		return args;
	}

	/** Runs the task off the main thread. */
	public static void execute(AsyncTask<Void, Void, Boolean> task) {
		// The thread-pool executor lets tasks run side by side rather than queue one after
		// another.
		task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}

	/**
	 * Asks the store for the user's earlier purchases. Unless silent, the user hears when there
	 * were none.
	 */
	public static void restorePurchases(ActionBarActivity activity, boolean silent, PurchaseManager.RestoreCallback callback) {
		// The toast appears only when nothing was found and the call is not silent.
		boolean found = PurchaseManager.getInstance().restore();
		if (!found && !silent) {
			Toast.makeText(activity, R.string.restore_nothing_found, Toast.LENGTH_SHORT).show();
		}
		// The callback may be null. When given, it runs whether or not anything was found.
		if (callback != null) {
			callback.onRestored();
		}
	}

	/** Buys the app's product; when the store does not report it paid, it stays locked. */
	public static void initiateBuy(ActionBarActivity activity, LanguageRegistry registry) {
		// registry.id is the product id the store is asked about.
		if (!BillingService.purchase(activity, registry.id)) {
			Toast.makeText(activity, R.string.purchase_not_paid, Toast.LENGTH_SHORT).show();
		}
	}

	/** The article settings (the hide-blocks mode) are offered in this app. */
	public static boolean isArticleSettingsAvailable() {
		return true;
	}

	/** Tells the user that a word was added to or removed from the favourites or the spelling list. */
	public static void showFavouriteToast(Context context, boolean added, ResultsFragment.Section section) {
		int text;
		// Any section other than FAVOURITES gets the spelling-list wording.
		if (section == ResultsFragment.Section.FAVOURITES) {
			text = added ? R.string.spell_added_to_favourites : R.string.spell_removed_from_favourites;
		} else {
			text = added ? R.string.spell_added_to_spelling : R.string.spell_removed_from_spelling;
		}
		Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
	}
}
