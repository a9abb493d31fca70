/*
 * Extends the message dialog with a list of styled items and a second message line. ListArgs
 * stores each item as an HTML string. setupList parses and styles the items into an adapter, and a
 * click broadcasts the position and the item's plain text on this dialog's action. Subclasses
 * change the rows through createAdapter or the args through getArgs.
 */
package com.torvibex.container.dialogs;

import android.content.BroadcastReceiver;
import android.os.Bundle;
import android.app.Activity;
import android.text.Html;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.duden.container.R;

import java.util.ArrayList;
import java.util.List;

public class CommonDialogCharSequenceList extends CommonDialogCharSequence implements AdapterView.OnItemClickListener {


	public static class ListArgs extends CharSequenceArgs
	{
		protected List<String> items;

		/**
		 * Read directly by onCreateContent for the second message view; a non-empty secondaryText
		 * wins over secondaryTextRes2.
		 */
		String secondaryText;
		int secondaryTextRes2;

		public <T extends ListArgs> T setSecondaryText(String secondaryText) {
			this.secondaryText = secondaryText;
			this.secondaryTextRes2 = 0;
			return (T)this;
		}

		public <T extends ListArgs> T setItems(List<CharSequence> items) {
			// Null and empty input both leave items null, which setupList treats as no list and
			// hides the view.
			if ((items == null) || (items.isEmpty())) {
				this.items = null;
				return (T)this;
			}
			ArrayList<String> htmlItems = new ArrayList<String>();
			for (CharSequence item : items){
				// HTML keeps each item's styling in a serializable String, as with the message
				// text.
				htmlItems.add(Html.toHtml(new SpannableString(item)));
			}
			this.items = htmlItems;
			return (T)this;
		}


		@Override protected int computeHash() {
			// Mixes the items into the hash, so UNKNOWN-type list dialogs with different items get
			// different tags.
			return super.computeHash() + hashOf(items) * 31;
		}

		public List<String> getPlainItems(){
			ArrayList<String> plainItems = new ArrayList<String>();
			for (String item: items){
				// Strips markup and trims surrounding whitespace to give the value sent with item
				// clicks; the order matches items, so a click position indexes this list directly.
				plainItems.add(Html.fromHtml(item).toString().trim());
			}
			return plainItems;
		}
	}

	
	/**
	 * Value for the listener type extra of item clicks, and the extra keys for the clicked index
	 * and text.
	 */
	public static final String ON_ITEM_ACTION = CommonDialogFragment.class+".onitem";
	public static final String ITEM_INDEX_KEY = CommonDialogFragment.class+".item_index";
	public static final String ITEM_VALUE_KEY = CommonDialogFragment.class+".item_value";
	
	
	public static CommonDialogCharSequenceList showList(Activity parentActivity, List<CharSequence> items, DialogType type,
		BroadcastReceiver listener) {
		// show assigns the id and registers the listener, so that receiver hears only this
		// dialog's events.
		return (CommonDialogCharSequenceList) new CommonDialogCharSequenceList().show(parentActivity,
				new ListArgs().setItems(items), type, listener);
	}

	
	protected ArrayAdapter createAdapter(ArrayList<Spanned> items){
		return new ArrayAdapter<Spanned>(getActivity(), R.layout.simple_list_item, R.id.custom_text_1,
				items);
	}
	
	protected void setupList(ListView list) {
		if ((getArgs().items == null) || (getArgs().items.isEmpty())){
			list.setVisibility(View.GONE);
			return;
		}
		
		ArrayList<Spanned> spannedItems = new ArrayList<Spanned>();
		for (String item: getArgs().items){
			// Each item is parsed fresh and styled in place before it goes into the adapter.
			SpannableStringBuilder spannedText = (SpannableStringBuilder) Html.fromHtml(item);
			com.torvibex.container.util.SpannableHelper.applyStyles(spannedText);
			spannedItems.add(spannedText);
		}
		list.setAdapter(createAdapter(spannedItems));
		list.setOnItemClickListener(this);

	}

	@SuppressWarnings("unchecked")
	protected ListArgs getArgs() {
		return (ListArgs) args;
	}

	@Override protected View onCreateContent(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.common_dialog_string_list, container,false);
		ListView list = (ListView) v.findViewById(R.id.list);
		setupList(list);
		TextView messageView = (TextView) v.findViewById(R.id.common_dialog_message);
		setupMessage(messageView);
		messageView = (TextView) v.findViewById(R.id.common_dialog_message2);
		// The second message shares the view action from CharSequenceArgs, which also runs on this
		// view whenever it gets text.
		bindText(messageView, getArgs().secondaryText, getArgs().secondaryTextRes2);
		return v;
	}

	@Override public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Follows dismissOnClick the same way the buttons do, before reporting the click.
		dismissIfAutoDismiss();
		
		sendLocalBroadcast(createIntent(ON_ITEM_ACTION).putExtra(ITEM_INDEX_KEY, position)
				.putExtra(ITEM_VALUE_KEY, getArgs().getPlainItems().get(position)));
	}


}
