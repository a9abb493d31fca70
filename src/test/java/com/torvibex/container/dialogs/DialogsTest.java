/*
 * Drives the shared dialog fragment through Robolectric inside a real WordsActivity and checks
 * both what the dialog shows and what it reports. Each dialog is shown with the receiver below,
 * which records every intent it gets. types() turns that record into the list of event types the
 * assertions compare. After every show or click the main looper is idled, so queued fragment
 * transactions and callbacks have run before any view is read.
 */
package com.torvibex.container.dialogs;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.text.Html;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.duden.container.R;
import com.torvibex.container.dialogs.CommonDialogCharSequence.CharSequenceArgs;
import com.torvibex.container.dialogs.CommonDialogFragment.DialogButton;
import com.torvibex.dictionary.WordsActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DialogsTest {

	private WordsActivity activity;
	/**
	 * Every intent delivered to the receiver, in arrival order. JUnit makes a new instance for
	 * each test method, so the list starts empty in every test.
	 */
	private final List<Intent> received = new ArrayList<>();
	private final BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override public void onReceive(Context context, Intent intent) {
			received.add(intent);
		}
	};

	@Before public void setUp() {
		activity = Robolectric.buildActivity(WordsActivity.class).setup().get();
	}

	/**
	 * Runs every task already queued on the main looper, so a show, dismiss or click has taken
	 * effect before the next assertion.
	 */
	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	private List<String> types() {
		List<String> result = new ArrayList<>();
		for (Intent intent : received) {
			result.add(CommonDialogFragment.getListenerType(intent));
		}
		return result;
	}

	/**
	 * Looks the id up in the dialog's own window, not the activity's. A wrong id gives null, and
	 * the caller then fails with a NullPointerException.
	 */
	private static TextView text(CommonDialogFragment dialog, int id) {
		return (TextView) dialog.getDialog().findViewById(id);
	}

	@Test public void messageDialogShowsTextAndButtonsAndReportsTheClick() {
		CharSequenceArgs args = new CharSequenceArgs().setHtmlText(Html.fromHtml("Hello <b>world</b>"));
		args.setText("Title");
		args.setButtons(DialogButton.OK, DialogButton.CANCEL);
		CommonDialogFragment dialog = new CommonDialogCharSequence().show(activity, args, DialogType.UNKNOWN, receiver);
		idle();

		assertTrue(dialog.getDialog().isShowing());
		assertEquals("Title", text(dialog, R.id.common_dialog_title).getText().toString());
		// The bold tag becomes a span, so the plain text carries no markup.
		assertEquals("Hello world", text(dialog, R.id.common_dialog_message).getText().toString());
		assertEquals("OK", text(dialog, R.id.common_dialog_btn_positive).getText().toString());
		assertEquals("Cancel", text(dialog, R.id.common_dialog_btn_negative).getText().toString());
		assertEquals(View.GONE, text(dialog, R.id.common_dialog_btn_neutral).getVisibility());
		// Right after showing, the show event is the only one reported.
		assertEquals(Arrays.asList(CommonDialogFragment.ON_SHOW_ACTION), types());

		text(dialog, R.id.common_dialog_btn_negative).performClick();
		idle();
		assertFalse(dialog.isAdded());
		assertTrue(types().contains(CommonDialogFragment.ON_DISMISS_ACTION));
		// A button click arrives as an intent whose type is BUTTONS_KEY. If none came, indexOf
		// gives -1 and get throws, which fails the test.
		Intent button = received.get(types().indexOf(CommonDialogFragment.BUTTONS_KEY));
		// The default 0 differs from BUTTON_NEGATIVE, so a missing extra fails the assertion.
		assertEquals(DialogInterface.BUTTON_NEGATIVE, button.getIntExtra(CommonDialogFragment.BUTTON_TYPE_KEY, 0));
	}

	@Test public void backCancelsAndADialogWithoutButtonsHidesTheRow() {
		CommonDialogFragment dialog = new CommonDialogCharSequence().show(activity,
				new CharSequenceArgs().setHtmlText("No buttons"), receiver);
		idle();
		// With no buttons set the whole button row is hidden, and with no title set the title view
		// is hidden too.
		assertEquals(View.GONE, dialog.getDialog().findViewById(R.id.cmn_dlg_btns_lnr_lt).getVisibility());
		assertEquals(View.GONE, text(dialog, R.id.common_dialog_title).getVisibility());

		// Cancels the dialog as the back key would, without any button, which reports three events
		// in the order checked below.
		dialog.getDialog().cancel();
		idle();
		assertEquals(Arrays.asList(CommonDialogFragment.ON_SHOW_ACTION, CommonDialogFragment.ON_CANCEL_ACTION,
				CommonDialogFragment.ON_DISMISS_ACTION), types());
	}

	@Test public void oneDialogPerType() {
		CommonDialogFragment first = new CommonDialogCharSequence().show(activity,
				new CharSequenceArgs().setHtmlText("first"), DialogType.HOW_TO_MENU_TAG, null);
		idle();
		CommonDialogFragment second = new CommonDialogCharSequence().show(activity,
				new CharSequenceArgs().setHtmlText("second"), DialogType.HOW_TO_MENU_TAG, null);
		idle();

		// Showing a second dialog of the same type removes the first one.
		assertFalse(first.isAdded());
		assertSame(second, CommonDialogFragment.findDialog(activity, DialogType.HOW_TO_MENU_TAG));
		assertEquals(DialogType.HOW_TO_MENU_TAG, second.getDialogType());
		// The second dialog was shown with a null listener. resumeIfShowing hands it the receiver,
		// which is why its cancel below still reaches the record. The call answers false for a
		// type that has no dialog showing.
		assertTrue(CommonDialogFragment.resumeIfShowing(activity, DialogType.HOW_TO_MENU_TAG, receiver));
		assertFalse(CommonDialogFragment.resumeIfShowing(activity, DialogType.UNKNOWN, receiver));
		assertFalse(CommonDialogFragment.resumeIfShowing(activity, DialogType.DOWNLOAD_DIALOG_ERROR_TAG, receiver));

		second.getDialog().cancel();
		idle();
		assertTrue(types().contains(CommonDialogFragment.ON_CANCEL_ACTION));
	}

	@Test public void pickOneOfSeveralTexts() {
		List<CharSequence> items = Arrays.<CharSequence> asList("alpha", "beta");
		CommonDialogFragment dialog = CommonDialogCharSequenceList.showList(activity, items, DialogType.UNKNOWN, receiver);
		idle();
		ListView list = (ListView) dialog.getDialog().findViewById(R.id.list);
		assertEquals(2, list.getAdapter().getCount());

		// Clicks position 1, the second item.
		list.performItemClick(null, 1, 1);
		idle();
		Intent item = received.get(types().indexOf(CommonDialogCharSequenceList.ON_ITEM_ACTION));
		// The default -1 is not a valid index, so a missing extra fails the assertion.
		assertEquals(1, item.getIntExtra(CommonDialogCharSequenceList.ITEM_INDEX_KEY, -1));
		assertEquals("beta", item.getStringExtra(CommonDialogCharSequenceList.ITEM_VALUE_KEY));
		// Picking an item also closes the dialog.
		assertFalse(dialog.isAdded());
	}

	@Test public void anEmptyListIsHidden() {
		CommonDialogFragment dialog = CommonDialogCharSequenceList.showList(activity, new ArrayList<CharSequence>(),
				DialogType.UNKNOWN, null);
		idle();
		assertEquals(View.GONE, dialog.getDialog().findViewById(R.id.list).getVisibility());
	}
}
