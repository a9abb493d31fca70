package com.torvibex.container;

import android.content.Context;
import android.widget.Toast;

import com.duden.container.R;
import com.torvibex.container.spell_game.ResultsFragment;

/**
 * Small helpers of the app's screens.
 */
public class ContainerUtils {

	/** Tells the user that a word was added to or removed from the favourites or the spelling list. */
	public static void showFavouriteToast(Context context, boolean added, ResultsFragment.Section section) {
		int text;
		if (section == ResultsFragment.Section.FAVOURITES) {
			text = added ? R.string.spell_added_to_favourites : R.string.spell_removed_from_favourites;
		} else {
			text = added ? R.string.spell_added_to_spelling : R.string.spell_removed_from_spelling;
		}
		Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
	}
}
