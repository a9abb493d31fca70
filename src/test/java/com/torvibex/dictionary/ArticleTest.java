/*
 * Drives the dictionary's article screen under Robolectric and checks the HTML last loaded into
 * the fragment's web view, the action bar and the options menu. An entry is opened from the
 * launcher's list, from a text/plain share intent or by calling showContent directly. The helpers
 * share the controller, activity and fragment fields. open sets all three, so it must run before
 * anything that reads activity. share sets only fragment, so after it only fragment-based helpers
 * such as shown apply. Each user step ends with idle, which runs queued main-looper work before an
 * assertion reads the result.
 */
package com.torvibex.dictionary;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.text.format.DateFormat;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.duden.container.R;
import com.slovoed.core.DictionaryLookup;
import com.slovoed.core.WordItem;
import com.torvibex.container.SettingsMyViewActivity;
import com.torvibex.container.flashcard.quiz.QuizCard;
import com.torvibex.stubs.BillingService;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;
import java.util.Scanner;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ArticleTest {

	/**
	 * Kept so a test can pause, stop, restart and resume the article screen around a visit to a
	 * settings screen.
	 */
	private ActivityController<TranslationActivity> controller;
	private TranslationActivity activity;
	private TranslationFragment fragment;

	/** Taps the word in the launcher's list and opens the article screen it starts. */
	private void open(int position) {
		// A new launcher is built on every call, so each open starts from the main list and not
		// from the previous article.
		WordsActivity words = Robolectric.buildActivity(WordsActivity.class).setup().get();
		((ListView) words.findViewById(R.id.list)).performItemClick(null, position, position);
		// The article screen is built from the intent the tap really started, so it receives the
		// extras the list put there.
		controller = Robolectric.buildActivity(TranslationActivity.class, shadowOf(words).getNextStartedActivity());
		activity = controller.setup().get();
		// This overwrites the fragment field, so fragment-based helpers always act on the most
		// recent open or share.
		fragment = (TranslationFragment) activity.getFragmentManager().findFragmentById(R.id.translation_fragment);
		idle();
	}

	/** Shares the text to the app, as another app's ACTION_SEND does. */
	private ShareActivity share(String text) {
		// ShareActivity is built directly from an ACTION_SEND intent and the activity field is
		// left as it was.
		ShareActivity share = Robolectric.buildActivity(ShareActivity.class, new Intent(Intent.ACTION_SEND)
				.setType("text/plain").putExtra(Intent.EXTRA_TEXT, text)).setup().get();
		fragment = (TranslationFragment) share.getFragmentManager().findFragmentById(R.id.translation_fragment);
		idle();
		return share;
	}

	private void idle() {
		// Moves the paused main looper's clock forward two seconds and runs every task due in that
		// window, delayed ones included.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
	}

	private String shown() {
		// Returns the data of the latest loadDataWithBaseURL call, which is the last page the
		// fragment rendered.
		return shadowOf(fragment.webView).getLastLoadDataWithBaseURL().data;
	}

	private boolean visible(int id) {
		// The menu is rebuilt first, so the visibility read reflects the current article and state
		// and not the menu from an earlier rebuild.
		activity.invalidateOptionsMenu();
		idle();
		return shadowOf(activity).getOptionsMenu().findItem(id).isVisible();
	}

	private void tap(int id) {
		// Asserting visibility first keeps a test from clicking an item the user could not see.
		assertTrue(visible(id));
		shadowOf(activity).clickMenuItem(id);
		idle();
	}

	private void follow(String url) {
		// Passes the URL straight to the fragment's WebViewClient, as if the user had tapped that
		// link in the article.
		shadowOf(fragment.webView).getWebViewClient().shouldOverrideUrlLoading(fragment.webView, url);
		idle();
	}

	private void back() {
		// Sends both the down and the up event, as a real key press does.
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		idle();
	}

	private View bar(int id) {
		// Back, forward and the find controls live in the action bar's custom view, not in the
		// activity's content.
		return activity.getActionBar().getCustomView().findViewById(id);
	}

	@Test public void openAWordFromTheLauncher() {
		// Position 1 of the main list is book. Its headword becomes the subtitle under the app
		// name, and the page uses a 100% font size.
		open(1);
		assertTrue(shown().contains("<b>book</b>"));
		assertTrue(shown().contains("font-size:100%"));
		assertEquals("book", activity.getActionBar().getSubtitle());
		assertEquals(activity.getString(R.string.app_name), activity.getActionBar().getTitle());
	}

	@Test public void followALinkAndMoveThroughTheHistory() {
		open(1);
		// With no history yet, the back arrow is hidden.
		assertEquals(View.GONE, bar(R.id.back).getVisibility());
		// Following the link replaces book with read, which gives the back and forward buttons
		// somewhere to go.
		follow("link:/0?id=5;");
		assertTrue(shown().contains("<b>read</b>"));
		assertEquals("read", activity.getActionBar().getSubtitle());
		bar(R.id.back).performClick();
		idle();
		assertTrue(shown().contains("<b>book</b>"));
		bar(R.id.forward).performClick();
		idle();
		assertTrue(shown().contains("<b>read</b>"));
		// The hardware back key also walks the history, and onKeyDown reports the event as
		// handled.
		assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		idle();
		assertTrue(shown().contains("<b>book</b>"));
		follow("link:/0?id=5;");
		// Even with history present, the home item finishes the activity instead of stepping back.
		shadowOf(activity).clickMenuItem(android.R.id.home);
		assertTrue(activity.isFinishing());
	}

	@Test public void severalResultsAsTabsAndAPopup() {
		open(1);
		DictionaryLookup lookup = LaunchApplication.getInstance().getMainLookup();
		Bundle args = new Bundle();
		// The ITEMS request carries a LinkedList of word items, here one from list 0 and one from
		// list 1.
		args.putSerializable("type", TranslationFragment.RequestType.ITEMS);
		args.putSerializable("items", new LinkedList<>(Arrays.asList(lookup.getDictionary().getWordItem(0, 6),
				lookup.getDictionary().getWordItem(1, 2))));
		fragment.showContent(args);
		idle();
		// tabs is the strip whose visibility is checked, and tabc holds its children. Two items
		// give three children, and the second result sits at child 2.
		LinearLayout tabs = (LinearLayout) fragment.rootView.findViewById(R.id.tabc);
		assertEquals(View.VISIBLE, fragment.rootView.findViewById(R.id.tabs).getVisibility());
		assertEquals(3, tabs.getChildCount());
		assertTrue(shown().contains("<b>water</b>") && tabs.getChildAt(0).isSelected());
		tabs.getChildAt(2).performClick();
		idle();
		assertTrue(shown().contains("<b>gehen</b>") && tabs.getChildAt(2).isSelected());

		// A popup link opens entry 0 of list 0 (apple) in an overlay over the current tab's
		// article.
		follow("popup:/0?id=0");
		View popup = fragment.rootView.findViewById(R.id.popup);
		assertEquals(View.VISIBLE, popup.getVisibility());
		assertEquals("apple", ((TextView) popup.findViewById(R.id.title)).getText().toString());
		// Back closes the popup first and leaves the tab's article in place.
		activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals(View.GONE, popup.getVisibility());
		assertTrue(shown().contains("<b>gehen</b>"));
	}

	@Test public void findTextInTheArticle() {
		// Position 0 is apple.
		open(0);
		bar(R.id.search).performClick();
		assertEquals(View.VISIBLE, bar(R.id.searchc).getVisibility());
		// While the find bar is open, the favourites item is hidden.
		assertFalse(visible(R.id.favorites_add));
		((EditText) bar(R.id.input)).setText("apple");
		((android.webkit.WebView.FindListener) fragment.topBar.searchBar).onFindResultReceived(0, 2, true);
		// The fragment's search bar is the WebView FindListener. Calling it with match 0 of 2
		// makes the counter show the one-based 1/2.
		assertEquals("1/2", ((TextView) bar(R.id.counter)).getText().toString());
		bar(R.id.close).performClick();
		assertEquals(View.GONE, bar(R.id.searchc).getVisibility());
		assertEquals(View.VISIBLE, bar(R.id.search).getVisibility());
	}

	@Test public void soundPlaysForAWordWithSound() {
		List<ShadowMediaPlayer> players = new ArrayList<>();
		// Every MediaPlayer reports a 60-second length, and each shadow is collected so the test
		// can read the state of the player the voice item creates.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60000, 0));
		ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
		open(0);
		tap(R.id.voice);
		assertEquals(ShadowMediaPlayer.State.STARTED, players.get(0).getState());
		open(1);
		// book has no sound, so the voice item is hidden.
		assertFalse(visible(R.id.voice));
	}

	@Test public void favouritesFlashcardsAndSpellingList() {
		open(0);
		// Each add/delete pair swaps the two menu items for that list, and deleting brings the add
		// item back.
		tap(R.id.favorites_add);
		tap(R.id.favorites_del);
		assertTrue(visible(R.id.favorites_add));

		tap(R.id.flashcards_add);
		// Adding a flashcard puts apple into the lookup's quiz cards, and deleting it leaves them
		// empty.
		List<QuizCard> quiz = LaunchApplication.getInstance().getMainLookup().getFlashcards().getQuizCards();
		assertEquals("apple", quiz.get(0).getEntry().getWord());
		tap(R.id.flashcards_del);
		assertTrue(visible(R.id.flashcards_add));
		assertTrue(LaunchApplication.getInstance().getMainLookup().getFlashcards().getQuizCards().isEmpty());

		tap(R.id.spelling_add);
		tap(R.id.spelling_del);
		assertTrue(visible(R.id.spelling_add));
	}

	@Test public void writeANote() {
		// Position 4 (house) has no note yet, so note_no is the visible item.
		open(4);
		tap(R.id.note_no);
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		((EditText) shadowOf(dialog).getView()).setText("my house");
		// The dialog's view is the EditText itself. Saving the text swaps the menu to note_yes.
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		assertTrue(visible(R.id.note_yes));
		assertFalse(visible(R.id.note_no));
	}

	@Test public void hiddenBlocksExpandAndCollapseAndTheModeIsKept() {
		open(0);
		// Collapsed hidden blocks are rendered with display:none, and apple starts expanded.
		assertFalse(shown().contains("display:none"));
		tap(R.id.hideblock_collapse);
		assertTrue(shown().contains("display:none"));
		assertTrue(visible(R.id.hideblock_expand));
		assertFalse(visible(R.id.hideblock_collapse));

		// The collapse mode outlives the article, so day opened afterwards already contains
		// display:none.
		open(2);
		assertTrue(shown().contains("<b>day</b>") && shown().contains("display:none"));
		tap(R.id.hideblock_expand);
		assertFalse(shown().contains("display:none"));
		assertTrue(visible(R.id.hideblock_collapse));
	}

	@Test public void morphologyOpensForAWordThatHasIt() {
		open(1);
		// book offers no morphology item. Position 3 (go) does.
		assertFalse(visible(R.id.morpho));
		open(3);
		tap(R.id.morpho);
		// The item starts TranslationMorphoActivity in MORPHO mode and passes the WordItem for go.
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(TranslationMorphoActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals(TranslationMorphoFragment.Mode.MORPHO, intent.getSerializableExtra("as"));
		assertEquals("go", ((WordItem) intent.getSerializableExtra("item")).getWord());

		TranslationMorphoActivity morpho = Robolectric.buildActivity(TranslationMorphoActivity.class, intent).setup().get();
		// The forms web view is the first child of that screen's fragment container. A link
		// followed there loads the entry into the same web view.
		android.webkit.WebView forms = (android.webkit.WebView) ((ViewGroup) morpho.findViewById(R.id.translation_fragment)).getChildAt(0);
		shadowOf(forms).getWebViewClient().shouldOverrideUrlLoading(forms, "link:/0?id=3;");
		assertTrue(shadowOf(forms).getLastLoadDataWithBaseURL().data.contains("<b>go</b> <i>verb</i>"));
	}

	@Test public void demoEntryOffersBuyingAndTheTrialBannerShows() {
		// Position 7 is a demo entry, so the demo panel is visible.
		open(7);
		View demo = fragment.rootView.findViewById(R.id.demo);
		assertEquals(View.VISIBLE, demo.getVisibility());
		// With no purchase recorded, buy shows the not-paid toast and the registry stays
		// unpurchased.
		demo.findViewById(R.id.buy).performClick();
		assertEquals(activity.getString(R.string.purchase_not_paid), ShadowToast.getTextOfLatestToast());
		assertFalse(LaunchApplication.getRegistry().isPurchased());

		View promo = fragment.rootView.findViewById(R.id.promo);
		assertEquals(View.VISIBLE, promo.getVisibility());
		// The trial banner's message starts with Free trial until. Opening book afterwards hides
		// the demo panel.
		assertTrue(((TextView) promo.findViewById(R.id.message)).getText().toString().startsWith("Free trial until"));
		open(1);
		assertEquals(View.GONE, fragment.rootView.findViewById(R.id.demo).getVisibility());
	}

	@Test public void aDemoEntryShowsItsHeadwordUntilPurchased() {
		open(7);
		// Before purchase the demo entry shows the zebra headword but not the Zebra body text.
		assertTrue(shown().contains("<b>zebra</b>") && !shown().contains("Zebra"));
		// The billing stub's flag is set so that restore finds a purchase, hides the demo panel
		// and lets the full article show on reopening.
		BillingService.setPurchased(LaunchApplication.getRegistry().id, true);
		try {
			View demo = fragment.rootView.findViewById(R.id.demo);
			demo.findViewById(R.id.restore).performClick();
			assertEquals(View.GONE, demo.getVisibility());
			open(7);
			assertTrue(shown().contains("<p>Zebra</p>"));
		} finally {
			// Resets the flag even when an assertion fails, so later tests start unpurchased.
			BillingService.setPurchased(LaunchApplication.getRegistry().id, false);
		}
	}

	@Test public void changingASettingReloadsTheArticle() {
		open(0);
		assertFalse(shown().contains("display:none"));
		// The article is stopped while another screen is in front, as happens when the user opens
		// settings.
		controller.pause().stop();
		// The radio button with view id 2 is clicked. After restart, apple comes back with
		// display:none.
		SettingsHideBlocksActivity settings = Robolectric.buildActivity(SettingsHideBlocksActivity.class).setup().get();
		((android.widget.RadioButton) settings.findViewById(2)).performClick();
		idle();
		controller.restart().resume();
		idle();
		assertTrue(shown().contains("<b>apple</b>") && shown().contains("display:none"));
		// With no history, back finishes the activity.
		back();
		assertTrue(activity.isFinishing());
	}

	@Test public void myViewLeavesOutTheBlocksTurnedOff() {
		open(0);
		controller.pause().stop();
		// The My View settings screen is built on its own controller so it can be stopped before
		// the article resumes.
		ActivityController<SettingsMyViewActivity> myView = Robolectric.buildActivity(SettingsMyViewActivity.class).setup();
		LinearLayout rows = (LinearLayout) myView.get().findViewById(R.id.myview_category_layout_inner);
		rows.getChildAt(1).performClick(); // Examples
		rows.getChildAt(2).performClick(); // Cross-references
		myView.pause().stop();
		idle();
		// The article is restarted only after My View has stopped, so its changes are in place
		// when the article reloads.
		controller.restart().resume();
		idle();
		// The apple article keeps its sound link but loses the example text. book keeps its
		// translation but loses the see references.
		assertTrue(shown().contains("sound:/0?id=1") && !shown().contains("an apple a day"));
		open(1);
		assertTrue(shown().contains("<p>Buch</p>") && !shown().contains("see "));
	}

	@Test public void wordOfTheDayIsTheEntryForToday() throws Exception {
		InputStream in = LaunchApplication.getInstance().getAssets().open("dictionary.json");
		// Scanner with the \A delimiter reads the whole asset as one token.
		JSONObject base = new JSONObject(new Scanner(in, "UTF-8").useDelimiter("\\A").next());
		base.getJSONArray("lists").getJSONObject(2).getJSONArray("words")
				.put(new JSONObject().put("word", DateFormat.format("d.M", new Date())).put("target", 6).put("article", ""));
		// An entry for today's date in d.M form, targeting entry 6, is added to the third list,
		// and the base is reopened from the edited bytes. wordOfTheDay must resolve today's key to
		// water.
		LaunchApplication.getInstance().openBase(new ByteArrayInputStream(base.toString().getBytes("UTF-8")));
		assertEquals("water", TranslationFragment.wordOfTheDay().getWord());
	}

	@Test public void aSearchWithNoSuggestionsOpensTheEntryFound() {
		open(1);
		Bundle args = new Bundle();
		args.putSerializable("type", TranslationFragment.RequestType.WORD);
		// giraffe is not in list 1, so a WORD request for it shows the nomatch panel.
		args.putSerializable("item", new WordItem().setWord("giraffe").setListIndex(1));
		fragment.showContent(args);
		idle();
		assertEquals(View.VISIBLE, fragment.rootView.findViewById(R.id.nomatch).getVisibility());
		// Buch, given position -1, is still found and rendered, and the nomatch panel hides again.
		WordItem buch = new WordItem().setWord("Buch").setListIndex(1).setPosition(-1);
		args.putSerializable("item", buch);
		fragment.showContent(args);
		idle();
		assertTrue(shown().contains("<b>Buch</b>"));
		assertEquals(View.GONE, fragment.rootView.findViewById(R.id.nomatch).getVisibility());
	}

	@Test public void aSharedWordWithNoEntrySaysSo() {
		// Leading and trailing spaces and capitals in the shared text still lead to the house
		// entry. An unknown word shows nomatch.
		assertEquals(View.VISIBLE, share("giraffe").findViewById(R.id.nomatch).getVisibility());
		assertEquals(View.GONE, share("  House ").findViewById(R.id.nomatch).getVisibility());
		assertTrue(shown().contains("<b>house</b>"));
	}
}
