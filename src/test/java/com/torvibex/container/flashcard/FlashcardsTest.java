/*
 * Plays flashcard rounds end to end in FCMainActivity under Robolectric. Before each test, three
 * cards go into the application's store; the tests then start the activity, make the card pages
 * finish loading, and drive its buttons, menu items and web-view links while reading what each web
 * view last loaded. Sounds are never really played. Every data source handed to the media player
 * is recorded, and the naming scheme set up below lets sound() build an equal source for
 * comparison. The tests also check the saved JSON file, deletion, recreation, an empty store and
 * the settings screens.
 */
package com.torvibex.container.flashcard;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;

import com.duden.container.R;
import com.slovoed.core.Dictionary;
import com.torvibex.container.flashcard.data.FlashcardStore;
import com.torvibex.container.flashcard.model.Flashcard;
import com.torvibex.container.flashcard.ui.FCDetailSettingsActivity;
import com.torvibex.container.flashcard.ui.FCMainActivity;
import com.torvibex.container.flashcard.ui.FCQuizFragment;
import com.torvibex.container.flashcard.ui.FCSettingsActivity;
import com.torvibex.dictionary.LaunchApplication;
import com.torvibex.dictionary.WordsActivity;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class FlashcardsTest {
	private FlashcardStore store;
	private ActivityController<FCMainActivity> controller;
	private FCMainActivity activity;
	private final List<DataSource> played = new ArrayList<>();

	/** Three cards (apple, book, day); the sounds played are recorded by their place in the assets. */
	@Before public void threeCards() {
		// The tests later read this same store after the activity has changed it.
		store = LaunchApplication.getInstance().getController().getFlashcards();
		Dictionary d = LaunchApplication.getInstance().getMainLookup().getDictionary();
		for (int i = 0; i < 3; i++) {
			// getWordItem(0, i) for i from 0 to 2 gives the three cards, in store order.
			store.add(Flashcard.create(d.getWordItem(0, i)));
		}
		store.save();
		// Names every sound played from a file descriptor by its start offset, in the form
		// asset@<offset>. Two sources taken from the same asset therefore compare equal.
		DataSource.setFileDescriptorTransform((fd, offset) -> "asset@" + offset);
		// Records each source, in order, as the player asks for its media info.
		ShadowMediaPlayer.setMediaInfoProvider(source -> {
			played.add(source);
			return new ShadowMediaPlayer.MediaInfo();
		});
	}

	private FCQuizFragment start() {
		return start(null);
	}

	private FCQuizFragment start(Intent intent) {
		// setup() runs the activity from create through resume; a null intent starts it the way a
		// launcher would.
		controller = Robolectric.buildActivity(FCMainActivity.class, intent).setup();
		activity = controller.get();
		return shown();
	}

	/** The fade-in and the first card run; the card's page and all later ones finish loading. */
	private FCQuizFragment shown() {
		idle();
		// Robolectric's WebView loads nothing by itself, so each side's client is told that its
		// page loaded.
		for (int id : new int[] { R.id.card_webview_one, R.id.card_webview_two }) {
			shadowOf((WebView) activity.findViewById(id)).performSuccessfulPageLoadClientCallbacks();
		}
		WebView front = (WebView) activity.findViewById(R.id.card_webview_one);
		shadowOf(front).getWebViewClient().onPageFinished(front, null);
		idle();
		// The quiz fragment, or null if no round started.
		return (FCQuizFragment) activity.getFragmentManager().findFragmentById(R.id.quiz_container);
	}

	private static void idle() {
		// Advances the paused main-looper clock by three seconds and runs every task that falls
		// due. Fades and delayed steps shorter than that have finished when it returns.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
	}

	private String page(int id) {
		// Only pages set through loadDataWithBaseURL are visible here; the data of the last such
		// call is returned.
		return shadowOf((WebView) activity.findViewById(id)).getLastLoadDataWithBaseURL().data;
	}

	private boolean visible(int id) {
		return activity.findViewById(id).getVisibility() == View.VISIBLE;
	}

	private void click(int id) {
		activity.findViewById(id).performClick();
		idle();
	}

	/**
	 * Turns the card first, because the right and wrong buttons only show on the back.
	 */
	private void answer(boolean right) {
		click(R.id.btn_turn_card_quiz);
		click(right ? R.id.btn_positive_quiz : R.id.btn_negative_quiz);
	}

	private void delete(boolean confirm) {
		shadowOf(activity).clickMenuItem(R.id.delete);
		// Answers the confirmation that the delete menu item opens: the positive button deletes
		// the card, the negative keeps it.
		ShadowAlertDialog.getLatestAlertDialog().getButton(confirm ? AlertDialog.BUTTON_POSITIVE : AlertDialog.BUTTON_NEGATIVE)
				.performClick();
		idle();
	}

	private DataSource sound(int id) throws IOException {
		// Opens sounds/0/<id>.wav only to learn its start offset, which gives the same asset@ name
		// the transform above gives the player. try-with-resources closes the descriptor.
		try (AssetFileDescriptor fd = activity.getAssets().openFd("sounds/0/" + id + ".wav")) {
			return DataSource.toDataSource("asset@" + fd.getStartOffset());
		}
	}

	@Test public void startARoundFromTheDrawerAndTurnTheCard() {
		WordsActivity words = Robolectric.buildActivity(WordsActivity.class).setup().get();
		((ListView) words.findViewById(R.id.left_drawer)).performItemClick(null, 4, 4);
		// Drawer position 4 is expected to start the flashcard activity.
		Intent toFlashcards = shadowOf(words).getNextStartedActivity();
		assertEquals(FCMainActivity.class.getName(), toFlashcards.getComponent().getClassName());
		start(toFlashcards);
		assertTrue(page(R.id.card_webview_one).contains("<h1>apple</h1>"));
		assertTrue(visible(R.id.quiz_buttons_panel) && visible(R.id.btn_turn_card_quiz));
		// Before the card is turned, only the turn button shows.
		assertFalse(visible(R.id.btn_positive_quiz));

		click(R.id.btn_turn_card_quiz);
		// Turning swaps the visible web view; the back of the card is the second one.
		assertTrue(visible(R.id.card_webview_two));
		assertFalse(visible(R.id.card_webview_one));
		assertTrue(page(R.id.card_webview_two).contains("Apfel"));
		assertTrue(visible(R.id.btn_positive_quiz) && visible(R.id.btn_negative_quiz));
		assertFalse(visible(R.id.btn_turn_card_quiz));
	}

	@Test public void answersAreCountedAndSavedThenTheResultAndRepeat() throws Exception {
		FCQuizFragment quiz = start();
		// Right, wrong and right over apple, book and day gives two of three.
		answer(true);
		assertTrue(page(R.id.card_webview_one).contains("<h1>book</h1>"));
		answer(false);
		answer(true);
		assertEquals(FCQuizFragment.QuizState.COMPLETE, quiz.getQuizState());
		assertTrue(page(R.id.card_webview_one).contains("2 of 3 right"));
		assertTrue(visible(R.id.btn_repeat_quiz));

		// The answers are written to flashcards.json in the files directory. Entries keep store
		// order, so entry 0 is apple and entry 1 is book, each with its card first in cards.
		JSONArray saved = new JSONObject(new String(Files.readAllBytes(new File(activity.getFilesDir(), "flashcards.json")
				.toPath()), "UTF-8")).getJSONArray("entries");
		JSONObject apple = saved.getJSONObject(0).getJSONArray("cards").getJSONObject(0);
		JSONObject book = saved.getJSONObject(1).getJSONArray("cards").getJSONObject(0);
		assertEquals(1, apple.getInt("shows"));
		assertEquals(1, apple.getInt("right"));
		// lastTime is only checked to be set, not for a particular value.
		assertTrue(apple.getLong("lastTime") > 0);
		assertEquals(1, book.getInt("shows"));
		assertEquals(0, book.getInt("right"));

		// Repeat restarts the same fragment at the first card; the quiz reference held from before
		// still sees the new state.
		click(R.id.btn_repeat_quiz);
		assertEquals(FCQuizFragment.QuizState.IN_PROGRESS, quiz.getQuizState());
		assertTrue(page(R.id.card_webview_one).contains("<h1>apple</h1>"));
	}

	@Test public void deletedCardsLeaveTheRoundAndTheStoreUntilNoneIsLeft() {
		start();
		// Declining the confirmation leaves all three cards.
		delete(false);
		assertEquals(3, store.getEntries().size());

		// The card on screen, apple, is the one deleted. Book moves to the front, and one bullet
		// remains for each card left.
		delete(true);
		assertEquals(2, store.getEntries().size());
		assertEquals("book", store.getEntries().get(0).getWord());
		assertTrue(page(R.id.card_webview_one).contains("<h1>book</h1>"));
		assertEquals(2, ((ViewGroup) activity.findViewById(R.id.quiz_panel_bullets)).getChildCount());

		// Once the last card is gone, the note replaces the quiz and the fragment is removed.
		delete(true);
		delete(true);
		assertTrue(store.getQuizCards().isEmpty());
		assertTrue(visible(R.id.fc_no_cards));
		assertNull(activity.getFragmentManager().findFragmentById(R.id.quiz_container));
	}

	@Test public void theSoundItemAndASoundLinkPlay() throws IOException {
		// A fourth card, Haus from getWordItem(1, 3), joins the three before the activity starts.
		store.add(Flashcard.create(LaunchApplication.getInstance().getMainLookup().getDictionary().getWordItem(1, 3)));
		start();
		// Three sounds are triggered here: the sound item on the first card, a sound link on its
		// back, then the sound item on the fourth card. The list expected at the end pairs them
		// with assets 1, 2 and 3, in that order.
		shadowOf(activity).clickMenuItem(R.id.sound);
		WebView back = (WebView) activity.findViewById(R.id.card_webview_two);
		// true means the app handles the link itself and does not load it as a page.
		assertTrue(shadowOf(back).getWebViewClient().shouldOverrideUrlLoading(back, "sound:/0?id=2"));
		answer(true);
		answer(true);
		answer(true);
		assertTrue(page(R.id.card_webview_one).contains("<h1>Haus</h1>"));
		shadowOf(activity).clickMenuItem(R.id.sound);
		assertEquals(List.of(sound(1), sound(2), sound(3)), played);
	}

	@Test public void aRoundSurvivesRecreationAndItsSoundLinksPlay() throws IOException {
		start();
		answer(true);
		answer(true);
		// The third card is turned before recreation, so the restored round must show its back.
		click(R.id.btn_turn_card_quiz);
		controller.recreate();
		activity = controller.get();
		idle();
		WebView front = (WebView) activity.findViewById(R.id.card_webview_one);
		// After recreation the back text sits in the first web view, and the answer buttons show.
		assertTrue(page(R.id.card_webview_one).contains("Tag"));
		assertTrue(visible(R.id.btn_positive_quiz));
		assertTrue(shadowOf(front).getWebViewClient().shouldOverrideUrlLoading(front, "sound:/0?id=2"));
		// Only the link's sound was played, so recreating the activity played nothing.
		assertEquals(List.of(sound(2)), played);

		click(R.id.btn_positive_quiz);
		// The two answers given before recreation still count, which makes three of three.
		assertTrue(page(R.id.card_webview_one).contains("3 of 3 right"));
	}

	@Test public void withNoCardsTheNoteShows() {
		// Empties the entries before any activity starts; nothing is saved.
		store.getEntries().clear();
		activity = Robolectric.buildActivity(FCMainActivity.class).setup().get();
		assertTrue(visible(R.id.fc_no_cards));
		assertNull(activity.getFragmentManager().findFragmentById(R.id.quiz_container));
	}

	@Test public void settingsListTheEntriesAndTakeOneOutOfTheQuiz() {
		start();
		shadowOf(activity).clickMenuItem(R.id.fc_settings);
		ShadowActivity.IntentForResult toSettings = shadowOf(activity).getNextStartedActivityForResult();
		assertEquals(4242, toSettings.requestCode);
		FCSettingsActivity settings = Robolectric.buildActivity(FCSettingsActivity.class, toSettings.intent).setup().get();
		ListView list = (ListView) settings.findViewById(R.id.settings_fragment);
		assertEquals(3, list.getCount());

		// Position 1 is book, the second entry.
		list.performItemClick(null, 1, 1);
		ShadowActivity.IntentForResult toDetail = shadowOf(settings).getNextStartedActivityForResult();
		assertEquals(42, toDetail.requestCode);
		FCDetailSettingsActivity detail = Robolectric.buildActivity(FCDetailSettingsActivity.class, toDetail.intent)
				.setup().get();
		// Takes book out of the quiz. The settings list only shows this once the detail result is
		// delivered next.
		detail.findViewById(R.id.fc_detail_in_quiz).performClick();
		shadowOf(settings).receiveResult(toDetail.intent, Activity.RESULT_OK, null);
		assertEquals("book (not in the quiz)", list.getItemAtPosition(1));

		// Delivering the settings result makes the main activity rebuild the round, so shown() is
		// needed again to finish its page loads.
		shadowOf(activity).receiveResult(toSettings.intent, Activity.RESULT_OK, new Intent());
		shown();
		assertEquals(2, ((ViewGroup) activity.findViewById(R.id.quiz_panel_bullets)).getChildCount());
		answer(true);
		// With book out of the quiz, a right answer on apple moves straight on to day.
		assertTrue(page(R.id.card_webview_one).contains("<h1>day</h1>"));
	}
}
