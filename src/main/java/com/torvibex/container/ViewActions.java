package com.torvibex.container;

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
		return action != null;
	}

	public static void invoke(ViewAction action, TextView view) {
		switch (action) {
		case MANAGE_HOWTO:
			view.setMovementMethod(LinkMovementMethod.getInstance());
			break;
		}
	}
}
