/*
 * Runs the settings screen and the screens it opens under Robolectric. Tests find rows by their
 * visible title text, click them, and check the effect in default shared preferences, static
 * getters, content-resolver notifications and the Robolectric log. Many tests take the activity
 * controller through pause and stop, because the change notifications and log lines they look for
 * come only on leaving. The helpers read application-wide state: shared preferences of the
 * application instance, the shadow resolver's notified URIs, and ShadowLog. Other tests cover the
 * theme chooser, the font size bar, the privacy page and the inline panel that deletes bases
 * placed under files/bases.
 */
package com.torvibex.container;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import com.duden.container.R;
import com.slovoed.core.Prefs;
import com.slovoed.translation.scripts.HideBlocks;
import com.torvibex.dictionary.LaunchApplication;
import com.torvibex.dictionary.SettingsHideBlocksActivity;
import com.torvibex.dictionary.WordsActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

	/**
	 * setup() takes SettingsActivity through create, start, resume and visible. The controller is
	 * returned so a test can later pause, stop or destroy that same instance.
	 */
	private static ActivityController<SettingsActivity> open() {
		return Robolectric.buildActivity(SettingsActivity.class).setup();
	}

	// The settings row whose title is the text.
	private static View row(View view, String title) {
		// A match must be an exact, whole-text match on a TextView. It returns the title's parent,
		// or the grandparent when the parent has no id. The click then lands on the id-bearing row
		// container, not on an id-less inner wrapper: for a title inside an id-less layout inside
		// a row with an id, the row is returned.
		if (view instanceof TextView && title.equals(((TextView) view).getText().toString())) {
			View parent = (View) view.getParent();
			return parent.getId() == View.NO_ID ? (View) parent.getParent() : parent;
		}
		// Depth-first, and the first match wins. The type test in the loop condition ends the loop
		// at once for leaf views. When nothing matches the result is null, and callers either
		// assert on it or dereference it directly.
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			View found = row(((ViewGroup) view).getChildAt(i), title);
			if (found != null) return found;
		}
		return null;
	}

	private static View row(Activity activity, int title) {
		// Resolves the string resource and then searches the whole decor view, so any text in the
		// window can match, not only rows in the list.
		return row(activity.getWindow().getDecorView(), activity.getString(title));
	}

	private static boolean pref(String key, boolean def) {
		// When the key is absent, def is returned. Callers pass the opposite of the value they
		// expect, so a missing write fails the assertion.
		return PreferenceManager.getDefaultSharedPreferences(LaunchApplication.getInstance()).getBoolean(key, def);
	}

	private static List<Uri> notified() {
		List<Uri> uris = new ArrayList<>();
		ShadowContentResolver resolver = shadowOf(LaunchApplication.getInstance().getContentResolver());
		// URIs are kept in notification order, duplicates included. That is why size() can count
		// individual notifications.
		for (ShadowContentResolver.NotifiedUri notified : resolver.getNotifiedUris()) uris.add(notified.uri);
		return uris;
	}

	private static boolean logged(String message) {
		// Compares the whole message for equality and ignores the tag.
		for (ShadowLog.LogItem item : ShadowLog.getLogs()) if (item.msg.equals(message)) return true;
		return false;
	}

	@Test public void openShowsTheOfferedRowsAndTheDrawerReachesIt() {
		WordsActivity words = Robolectric.buildActivity(WordsActivity.class).setup().get();
		((ListView) words.findViewById(R.id.left_drawer)).performItemClick(null, 5, 5);
		assertEquals(SettingsActivity.class.getName(), shadowOf(words).getNextStartedActivity().getComponent().getClassName());

		SettingsActivity activity = open().get();
		for (int title : new int[] { R.string.settings_keyboard_title, R.string.settings_highlight_title,
				R.string.settings_myview_title, R.string.settings_speakers_bre_title, R.string.settings_ga_adjustment }) {
			assertNotNull(row(activity, title));
		}
		assertEquals(View.VISIBLE, activity.findViewById(R.id.advanced).getVisibility());
		// The article row is checked through its parent's visibility, because the container
		// holding the row is what can be hidden.
		assertEquals(View.VISIBLE, ((View) activity.findViewById(R.id.articlec).getParent()).getVisibility());
		assertNotNull(activity.findViewById(R.id.font_size));
	}

	@Test public void checkboxRowsWriteAtOnceAndReportTheirChangeOnLeaving() {
		ActivityController<SettingsActivity> controller = open();
		SettingsActivity activity = controller.get();
		// The keyboard flag changes as soon as the row is clicked, with no need to leave the
		// screen.
		row(activity, R.string.settings_keyboard_title).performClick();
		assertTrue(SettingsFragment.isKeyboardEnabled());
		row(activity, R.string.settings_highlight_title).performClick();
		row(activity, R.string.settings_speakers_bre_title).performClick();
		row(activity, R.string.settings_ga_adjustment).performClick();
		// The highlight key is written at once and reads false even though the default passed is
		// true.
		assertFalse(pref("key_highlight", true));
		// The resolver notifications and the usage-statistics log line are checked only after
		// pause and stop, since they are expected on leaving.
		controller.pause().stop();
		assertTrue(notified().contains(SettingsActivity.HIGHLIGHT_CHANGE));
		assertTrue(notified().contains(SettingsActivity.SPEAKERS_CHANGE));
		assertTrue(logged("tracking off"));
	}

	@Test public void leavingWithoutAChangeNotifiesNothing() {
		// With no row touched, leaving must notify no URI and must not log "tracking on".
		open().pause().stop();
		assertTrue(notified().isEmpty());
		assertFalse(logged("tracking on"));
	}

	@Test public void newsRowTogglesTheFlag() {
		SettingsActivity activity = open().get();
		CompoundButton news = (CompoundButton) activity.findViewById(R.id.news);
		assertTrue(news.isChecked());
		// The click goes to the container newsc, and the inner compound button news must follow
		// it.
		activity.findViewById(R.id.newsc).performClick();
		assertFalse(news.isChecked());
		assertFalse(SettingsActivity.isNewsEnabled());
		assertTrue(logged("DISABLE_NEWS NEWS"));
	}

	@Test public void usageStatisticsSwitchedOffEarlierHoldFromTheStart() {
		// commit() writes synchronously, so the screens opened next already see usage statistics
		// as off.
		PreferenceManager.getDefaultSharedPreferences(LaunchApplication.getInstance()).edit().putBoolean("ga_adjustment", false).commit();
		open().get().findViewById(R.id.newsc).performClick();
		Robolectric.buildActivity(CatalogoActivity.class).setup();
		// assertNotEquals(message, unexpected, actual) fails if any log entry carries the tag
		// EventTracker, and shows that entry's message.
		for (ShadowLog.LogItem item : ShadowLog.getLogs()) assertNotEquals(item.msg, "EventTracker", item.tag);
	}

	@Test public void fontSizeIsStoredAndAnnouncedOnLeaving() {
		ActivityController<SettingsActivity> controller = open();
		((SeekBar) controller.get().findViewById(R.id.font_size)).setProgress(70);
		controller.pause().stop();
		assertEquals(120, SettingsFontActivity.getFontSize());
		assertEquals(1, notified().size());
	}

	@Test public void themeChooserChangesTheRow() {
		SettingsActivity activity = open().get();
		TextView theme = (TextView) activity.findViewById(R.id.theme);
		assertEquals("Themes - Light", theme.getText().toString());
		activity.findViewById(R.id.themec).performClick();
		AlertDialog chooser = (AlertDialog) ShadowDialog.getLatestDialog();
		// Item 1 of the chooser list is the dark theme. The row's label must change while the
		// screen is still open.
		chooser.getListView().performItemClick(null, 1, 1);
		assertEquals("Themes - Dark", theme.getText().toString());
	}

	@Test public void theDarkThemeColoursEveryRowOnTheNextOpening() {
		ActivityController<SettingsActivity> controller = open();
		controller.get().findViewById(R.id.themec).performClick();
		((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 1, 1);
		// The first instance is destroyed so the screen is built anew and reads the stored dark
		// theme.
		controller.pause().stop().destroy();
		View screen = open().get().getWindow().getDecorView();
		for (String title : new String[] { "My View", "British English", "Speaker's name", "Usage statistics", "Privacy policy" }) {
			// row() returns the container, and its R.id.title child must be opaque white
			// 0xFFFFFFFF.
			assertEquals(title, 0xFFFFFFFF, ((TextView) row(screen, title).findViewById(R.id.title)).getCurrentTextColor());
		}
	}

	@Test public void myViewBoxesWriteTheirKeysAndNotifyOnlyWhenChanged() {
		SettingsActivity settings = open().get();
		row(settings, R.string.settings_myview_title).performClick();
		Intent intent = shadowOf(settings).getNextStartedActivity();
		assertEquals(SettingsMyViewActivity.class.getName(), intent.getComponent().getClassName());

		// Both My View instances are built from the same intent. The first is left untouched to
		// show that leaving without a change notifies nothing.
		ActivityController<SettingsMyViewActivity> unchanged = Robolectric.buildActivity(SettingsMyViewActivity.class, intent).setup();
		unchanged.pause().stop();
		assertTrue(notified().isEmpty());

		ActivityController<SettingsMyViewActivity> controller = Robolectric.buildActivity(SettingsMyViewActivity.class, intent).setup();
		// Hiding synonyms writes its key and also clears selections 12 and 11, which removes 11
		// from the enabled ids. One notification follows on leaving.
		row(controller.get(), R.string.setting_view_hide_synon).performClick();
		assertFalse(pref("key_myview_synon", true));
		assertEquals(Boolean.FALSE, SettingsMyViewFragment.currentSelections().get(12));
		assertEquals(Boolean.FALSE, SettingsMyViewFragment.currentSelections().get(11));
		assertFalse(SettingsMyViewFragment.enabledIds().contains(11));
		controller.pause().stop();
		assertEquals(1, notified().size());
	}

	@Test public void articleSettingsStoreTheModeAndNotify() {
		SettingsActivity settings = open().get();
		settings.findViewById(R.id.articlec).performClick();
		Intent intent = shadowOf(settings).getNextStartedActivity();
		assertEquals(SettingsHideBlocksActivity.class.getName(), intent.getComponent().getClassName());
		SettingsHideBlocksActivity blocks = Robolectric.buildActivity(SettingsHideBlocksActivity.class, intent).setup().get();
		((RadioGroup) blocks.getWindow().getDecorView().findViewById(HideBlocks.Mode.Close.ordinal() + 1).getParent())
				.check(HideBlocks.Mode.Close.ordinal() + 1);
		assertEquals(HideBlocks.Mode.Close, Prefs.getHideBlocksMode());
		assertTrue(notified().contains(SettingsActivity.ARTICLE_URI));
	}

	@Test public void privacyPolicyOpensThePage() {
		SettingsActivity settings = open().get();
		// This row is found by literal text, not by a resource id, and must open its page with
		// ACTION_VIEW.
		row(settings.getWindow().getDecorView(), "Privacy policy").performClick();
		Intent intent = shadowOf(settings).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		assertEquals("https://policy.example/privacy_policy_apps_c", intent.getDataString());
	}

	// A downloaded base of the catalogue's English-French product.
	private static File downloaded(String name) throws Exception {
		// Creates an empty file under files/bases. The result of mkdirs is ignored because the
		// folder may already exist.
		File base = new File(LaunchApplication.getContext().getFilesDir(), "bases/" + name);
		base.getParentFile().mkdirs();
		// createNewFile returns false when the file already exists, so a leftover file with the
		// same name fails the test here.
		assertTrue(base.createNewFile());
		return base;
	}

	@Test public void inlinePanelDeletesADownloadedBase() throws Exception {
		File base = downloaded("en_fr.base");
		SettingsActivity settings = open().get();
		// With the panel's default selection, delete removes the base. The main looper is idled so
		// posted work runs before the file and the toast are checked.
		settings.findViewById(R.id.manage_delete).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(base.exists());
		assertEquals(settings.getString(R.string.delete_bases_success), ShadowToast.getTextOfLatestToast());
		// The shipped dictionary is still there, so the settings stay open.
		assertFalse(settings.isFinishing());
	}

	@Test public void inlinePanelOffersOnlyTheBasesStillThere() throws Exception {
		downloaded("en_fr.base");
		downloaded("en_fr_sound.base");
		SettingsActivity settings = open().get();
		RadioGroup offered = (RadioGroup) settings.findViewById(R.id.manage_bases);
		// Child 1 of the radio group is selected before deleting. Afterwards only one choice,
		// labelled "dictionary", must remain. No idle is done, so the group must be updated during
		// the click itself.
		offered.getChildAt(1).performClick();
		settings.findViewById(R.id.manage_delete).performClick();
		assertEquals(1, offered.getChildCount());
		assertEquals("dictionary", ((TextView) offered.getChildAt(0)).getText().toString());
	}
}
