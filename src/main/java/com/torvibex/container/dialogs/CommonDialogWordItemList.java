/*
 * Shows a list of WordItem objects. The args keep the raw items, and when the view is built each
 * one is formatted through Branding and written into the parent's item list, so the inherited
 * setupList renders them. A click broadcasts the WordItem at that position rather than its plain
 * text.
 */
package com.torvibex.container.dialogs;

import android.content.BroadcastReceiver;
import android.os.Bundle;
import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.duden.container.R;
import com.slovoed.branding.Branding;
import com.slovoed.core.WordItem;

import java.util.ArrayList;

public class CommonDialogWordItemList extends CommonDialogCharSequenceList {

	public static class WordItemArgs extends CommonDialogCharSequenceList.ListArgs {

		/**
		 * The source for click values; the display items in ListArgs are rebuilt from it each time
		 * the view is created.
		 */
		private WordItem[] wordItems;

		public <T extends CommonDialogCharSequenceList.ListArgs> T setWordItems(WordItem[] wordItems) {
			this.wordItems = wordItems;
			return (T) this;
		}

		public WordItem[] getWordItems() {
			return wordItems;
		}
	}

	public static CommonDialogCharSequenceList showWordItems(Activity parentActivity, WordItem[] wordItems,
			DialogType type, BroadcastReceiver listener) {
		return (CommonDialogCharSequenceList) new CommonDialogWordItemList().show(parentActivity,
				new WordItemArgs().setWordItems(wordItems), type, listener);
	}

	@Override protected ListArgs getArgs() {
		// Points the parent's code at the same args object, so setupList and the second message
		// read the items and texts set here.
		return getWordItemArgs();
	}

	protected WordItemArgs getWordItemArgs() {
		return (WordItemArgs) args;
	}

	@Override protected View onCreateContent(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.common_dialog_string_list, container,false);

		ArrayList<CharSequence> displayItems = new ArrayList<CharSequence>();
		// Formatting needs the activity, so the display text is built here rather than when the
		// args are created.
		for (WordItem item: getWordItemArgs().getWordItems()) {
			displayItems.add(Branding.getInstance().formatWordItem(item, getActivity(), true));
		}

		// Same order and count as wordItems, so a list position indexes both.
		getWordItemArgs().setItems(displayItems);

		ListView list = (ListView) v.findViewById(R.id.list);
		setupList(list);
		TextView messageView = (TextView) v.findViewById(R.id.common_dialog_message);
		setupMessage(messageView);
		messageView = (TextView) v.findViewById(R.id.common_dialog_message2);
		bindText(messageView, getArgs().secondaryText, getArgs().secondaryTextRes2);
		return v;
	}

	@Override public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		dismissIfAutoDismiss();
		// Sends the WordItem itself as the value, where the parent sends the item's plain text.
		sendLocalBroadcast(createIntent(ON_ITEM_ACTION).putExtra(ITEM_INDEX_KEY, position)
				.putExtra(ITEM_VALUE_KEY, getWordItemArgs().wordItems[position]));
	}

}
