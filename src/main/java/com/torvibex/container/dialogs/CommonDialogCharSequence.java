/*
 * Shows a dialog whose body is one styled message, with a fallback string resource for when the
 * message is empty. The message is kept in the args as an HTML string, which stays serializable
 * inside the fragment arguments, and is turned back into spans only when the view is built.
 * setupMessage parses, formats and styles those spans. bindText then shows the text or the
 * resource, or hides the view, and runs the optional view action.
 */
package com.torvibex.container.dialogs;

import android.os.Bundle;
import android.text.Html;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.duden.container.R;
import com.torvibex.container.ViewActions;
import com.torvibex.container.util.LayoutResolver;

public class CommonDialogCharSequence extends CommonDialogFragment {

	public static class CharSequenceArgs extends DialogArgs {

		private String html = "";
		private ViewActions.ViewAction listener;
		private int secondaryTextRes;

		public SpannableStringBuilder getSpannedText(){
			// The cast gives setupMessage a mutable builder, so the formatter and the style helper
			// can change the spans in place before binding.
			return (SpannableStringBuilder) Html.fromHtml(html);
		}

		public <T extends CharSequenceArgs> T setHtmlText(CharSequence text) {
			if (text == null){
				text = "";
			}
			html = Html.toHtml(new SpannableString(text));
			// Clearing the fallback means an empty message hides the view, unless
			// setSecondaryTextRes is called after this setter.
			secondaryTextRes = 0;
			return (T)this;
		}

		public <T extends CharSequenceArgs> T setSecondaryTextRes(int secondaryTextRes) {
			this.secondaryTextRes = secondaryTextRes;
			return (T)this;
		}

		public <T extends CharSequenceArgs> T setListener(ViewActions.ViewAction listener) {
			this.listener = listener;
			return (T)this;
		}

		public ViewActions.ViewAction getListener() {
			return listener;
		}

		public int getSecondaryTextRes() {
			return secondaryTextRes;
		}


		@Override protected int computeHash() {
			// Adds the html and the fallback resource to the hash, so UNKNOWN-type dialogs that
			// differ only there get distinct fragment tags. For hashes t, h and r the result is t
			// + 31h + 961r, wrapping on int overflow.
			return super.computeHash() + hashOf(html) * 31 + secondaryTextRes * (31*31);
		}
	}

	private CharSequenceArgs getCharSequenceArgs() {
		return (CharSequenceArgs) args;
	}

	protected void setupMessage(TextView messageView) {
		SpannableStringBuilder spannedText = getCharSequenceArgs().getSpannedText();
		DialogTextFormatter.format(getActivity(), spannedText);
		com.torvibex.container.util.SpannableHelper.applyStyles(spannedText);
		bindText(messageView, spannedText, getCharSequenceArgs().getSecondaryTextRes());
	}

	protected void bindText(TextView textView, CharSequence text, int textRes) {
		// Non-empty text wins and the resource is used only when the text is null or empty. With
		// neither, the view is hidden and the listener never runs.
		if ((text != null) && (text.length() > 0)){
			textView.setText(text);
		} else if (textRes == 0) {
			textView.setVisibility(View.GONE);
			return;
		} else {
			textView.setText(textRes);
		}

		if (ViewActions.isListenerAvailable(getCharSequenceArgs().getListener())) {
			ViewActions.invoke(getCharSequenceArgs().getListener(), textView);
		}

		textView.setVisibility(View.VISIBLE);
	}

	@Override protected View onCreateContent(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(LayoutResolver.getLayoutId("common_dialog_text"), container, false);
		TextView messageView = (TextView) v.findViewById(R.id.common_dialog_message);
		setupMessage(messageView);
		return v;
	}
}
