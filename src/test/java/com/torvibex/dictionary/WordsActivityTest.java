/*
 * Checks the launcher's word list and the word-item picker dialog under Robolectric. The first
 * test reads the list adapter and follows a tapped row into TranslationActivity. The second shows
 * a CommonDialogWordItemList with two items and a BroadcastReceiver. It then checks each row's
 * text, the intent delivered for a tapped row, and the secondary text set through WordItemArgs.
 */
package com.torvibex.dictionary;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import com.duden.container.R;
import com.slovoed.core.Dictionary;
import com.slovoed.core.WordItem;
import com.torvibex.container.dialogs.CommonDialogCharSequenceList;
import com.torvibex.container.dialogs.CommonDialogFragment;
import com.torvibex.container.dialogs.CommonDialogWordItemList;
import com.torvibex.container.dialogs.DialogType;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WordsActivityTest {

	/**
	 * Reads the main dictionary through the application singleton.
	 */
	private static Dictionary dictionary() {
		return LaunchApplication.getInstance().getMainLookup().getDictionary();
	}

	@Test public void startShowsTheMainListAndHandlesATap() {
		WordsActivity activity = Robolectric.buildActivity(WordsActivity.class).setup().get();
		ListView list = (ListView) activity.findViewById(R.id.list);
		// The main list holds eight entries, with apple first.
		assertEquals(8, list.getAdapter().getCount());
		assertEquals("apple", list.getAdapter().getItem(0).toString());

		// A real row view is passed, and position 4 opens house.
		list.performItemClick(list.getAdapter().getView(4, null, list), 4, 4);
		Intent tapped = shadowOf(activity).getNextStartedActivity();
		assertEquals(TranslationActivity.class.getName(), tapped.getComponent().getClassName());
		TranslationActivity article = Robolectric.buildActivity(TranslationActivity.class, tapped).setup().get();
		// Two seconds of looper time let the article load before its subtitle is read.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		assertEquals("house", article.getActionBar().getSubtitle());
	}

	@Test public void pickAWordFromTheWordDialog() {
		WordsActivity activity = Robolectric.buildActivity(WordsActivity.class).setup().get();
		final List<Intent> received = new ArrayList<>();
		// Item 1 of list 0 and item 3 of list 1, which the rows show as book and Haus.
		WordItem[] words = { dictionary().getWordItem(0, 1), dictionary().getWordItem(1, 3) };
		CommonDialogFragment dialog = CommonDialogWordItemList.showWordItems(activity, words, DialogType.UNKNOWN,
				new BroadcastReceiver() {
					@Override public void onReceive(Context context, Intent intent) {
						received.add(intent);
					}
				});
		// The dialog's views are read only after the looper has run.
		shadowOf(Looper.getMainLooper()).idle();
		ListView list = (ListView) dialog.getDialog().findViewById(R.id.list);
		assertEquals("book", ((TextView) list.getAdapter().getView(0, null, list)).getText().toString());
		assertEquals("Haus", ((TextView) list.getAdapter().getView(1, null, list)).getText().toString());

		list.performItemClick(null, 1, 1);
		shadowOf(Looper.getMainLooper()).idle();
		// The tap's intent is the second one received. It carries the ON_ITEM_ACTION type and the
		// tapped WordItem under ITEM_VALUE_KEY.
		Intent item = received.get(1);
		assertEquals(CommonDialogCharSequenceList.ON_ITEM_ACTION, CommonDialogFragment.getListenerType(item));
		assertEquals("Haus", ((WordItem) item.getSerializableExtra(CommonDialogCharSequenceList.ITEM_VALUE_KEY)).getWord());

		// Builds the dialog through show with WordItemArgs and a null listener, not through the
		// static helper.
		CommonDialogFragment second = new CommonDialogWordItemList().show(activity,
				new CommonDialogWordItemList.WordItemArgs().setWordItems(words).setSecondaryText("Pick one"), DialogType.UNKNOWN, null);
		shadowOf(Looper.getMainLooper()).idle();
		// The secondary text appears in the common_dialog_message2 view.
		assertEquals("Pick one", ((TextView) second.getDialog().findViewById(R.id.common_dialog_message2)).getText().toString());
	}
}
