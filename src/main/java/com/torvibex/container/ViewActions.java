package com.torvibex.container;

import android.graphics.Typeface;
import android.text.method.LinkMovementMethod;
import android.widget.TextView;

public class ViewActions {

	/**
	 * Actions a dialog applies to its message view; kept in serializable dialog args.
	 */
	public enum ViewAction {
		/** The how-to text of the catalogue holds links the user can follow. */
		MANAGE_HOWTO
	}

	public static boolean isListenerAvailable(ViewAction action) {
		// Every non-null action has a handler, so only null has none.
		return action != null;
	}

	public static void invoke(ViewAction action, TextView view) {
		// A null action throws here; callers check isListenerAvailable first.
		switch (action) {
		case MANAGE_HOWTO:
			// Makes the links in the message clickable.
			view.setMovementMethod(LinkMovementMethod.getInstance());
			break;
		}
	}

	public static class Typefaces {
		/** Sets the typeface; null keeps the view's own. */
		public static void apply(TextView view, Typeface typeface) {
			if (typeface != null) {
				view.setTypeface(typeface);
			}
		}
	}
}
