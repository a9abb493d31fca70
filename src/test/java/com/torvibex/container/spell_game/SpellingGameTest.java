/*
 * Covers the spelling game through Robolectric, from its start screen to its results and
 * statistics. The start screen picks a language and a mode. game() follows its Start button into
 * GameActivity, whose fragment arguments give the round's answers, so the tests can answer right
 * or wrong on purpose. Sounds are faked with a 500 ms media length, and every created player is
 * recorded. Words kept in SpellingStore feed the custom mode, and the purchased flag that one test
 * sets is cleared after each test.
 */
package com.torvibex.container.spell_game;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.StrikethroughSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.duden.container.R;
import com.slovoed.core.storage.SpellingStore;
import com.torvibex.container.DialogFactory;
import com.torvibex.dictionary.LaunchApplication;
import com.torvibex.dictionary.WordsActivity;
import com.torvibex.stubs.BillingService;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SpellingGameTest {

	/**
	 * Positions in the language grid, whose items run from ru at 0 to es at 5.
	 */
	private static final int EN = 1, FR = 2;
	private final List<ShadowMediaPlayer> players = new ArrayList<>();

	@Before public void sounds() {
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(500, 0));
		// Keeps each created player's shadow, so a test can read the state of the latest one.
		ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
	}

	@After public void unpay() {
		// Clears the purchase that seeTheResultsAndKeepWords sets, so later tests start unpaid.
		BillingService.setPurchased(LaunchApplication.getInstance().getPackageName(), false);
	}

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static SpellGameStartActivityCat start() {
		return start(null);
	}

	private static SpellGameStartActivityCat start(Intent intent) {
		SpellGameStartActivityCat activity = Robolectric.buildActivity(SpellGameStartActivityCat.class, intent).setup().get();
		idle();
		return activity;
	}

	private static void pick(Activity activity, int position) {
		GridView grid = activity.findViewById(R.id.languages);
		// Passes the grid's child at that position, as a real tap would, along with the position
		// and the id.
		grid.performItemClick(grid.getChildAt(position), position, position);
	}

	private static void keep(Activity activity, String word, int sound) {
		// Each call opens its own store and closes it again before any screen reads the words.
		SpellingStore store = new SpellingStore(activity).open();
		store.toggleWord(word, "en", sound);
		store.close();
	}

	/** Opens the round that Start of the start screen asks for. */
	private static ActivityController<GameActivity> game(Activity startScreen) {
		startScreen.findViewById(R.id.buttonStart).performClick();
		// Under Robolectric the Start button only records the intent; the game activity is built
		// from that intent here.
		Intent intent = shadowOf(startScreen).getNextStartedActivity();
		ActivityController<GameActivity> game = Robolectric.buildActivity(GameActivity.class, intent).setup();
		idle();
		return game;
	}

	private static String[] answers(GameActivity game) {
		// Gives the round's answers, from the arguments of the fragment in fragment_parent.
		return game.getFragmentManager().findFragmentById(R.id.fragment_parent).getArguments().getStringArray("answers");
	}

	private static void answer(GameActivity game, String text) {
		((EditText) game.findViewById(R.id.spelling_game_answer_field)).setText(text);
		// Next submits whatever is in the field.
		game.findViewById(R.id.spelling_game_next_button).performClick();
		idle();
	}

	private static int markerLevel(GameActivity game, int question) {
		ViewGroup markers = game.findViewById(R.id.answers_markers_ll);
		// Markers sit at even child indexes, so question 1 is child 2. The tests compare the level
		// with fixed values.
		return ((ImageView) markers.getChildAt(2 * question)).getDrawable().getLevel();
	}

	private static ViewGroup resultLine(GameActivity game, int question) {
		// One result line per question, in question order.
		return (ViewGroup) ((ViewGroup) game.findViewById(R.id.spelling_game_results_markers)).getChildAt(question);
	}

	/** Plays the round: the first word wrong after a skip, the second right; 3 s pass. */
	private static void playRound(GameActivity game) {
		String[] answers = answers(game);
		game.findViewById(R.id.skip_button).performClick();
		// Skip moved to question 1, so this answers it, in upper case.
		answer(game, answers[1].toUpperCase());
		// Three seconds pass before the last answer, and the results report them as the time.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		answer(game, "xyz");
	}

	@Test public void openTheGameFromTheDrawerAndPickALanguage() {
		WordsActivity words = Robolectric.buildActivity(WordsActivity.class).setup().get();
		((ListView) words.findViewById(R.id.left_drawer)).performItemClick(null, 3, 3);
		Intent toGame = shadowOf(words).getNextStartedActivity();
		assertEquals(SpellGameStartActivityCat.class.getName(), toGame.getComponent().getClassName());
		SpellGameStartActivityCat activity = start(toGame);
		GridView grid = activity.findViewById(R.id.languages);
		// Six languages, with ru first and es last.
		assertEquals(6, grid.getAdapter().getCount());
		assertEquals("ru", grid.getAdapter().getItem(0));
		assertEquals("es", grid.getAdapter().getItem(5));
		assertFalse(activity.findViewById(R.id.buttonStart).isEnabled());

		pick(activity, EN);
		assertTrue(activity.findViewById(R.id.buttonStart).isEnabled());
		// Statistics stay hidden while no round has been played.
		assertEquals(View.GONE, activity.findViewById(R.id.buttonStatistics).getVisibility());

		pick(activity, FR);
		// Picking FR opens the language download dialog.
		assertTrue(ShadowDialog.getLatestDialog() instanceof DialogFactory.LanguageDownloadDialog);
		assertTrue(ShadowDialog.getLatestDialog().isShowing());

		// The free version keeps the choice: a new start screen selects English again.
		SpellGameStartActivityCat again = start();
		assertTrue(again.findViewById(R.id.buttonStart).isEnabled());
		GridView grid2 = again.findViewById(R.id.languages);
		// The kept English choice shows as the fc_blue background on its grid cell.
		assertEquals(activity.getColor(R.color.fc_blue),
				((android.graphics.drawable.ColorDrawable) grid2.getChildAt(EN).getBackground()).getColor());
	}

	@Test public void aStoredLanguageWithoutGameDataIsCleared() {
		// Stores fr as the chosen language under the key for the current app language, before the
		// start screen reads it.
		com.slovoed.core.Prefs.getPreferences(LaunchApplication.getInstance()).edit()
				.putString("SPELL_LANG_KEY" + LaunchApplication.getLanguageRegistry().languageCode, "fr").commit();
		// fr has no game data, so the choice is dropped and Start stays disabled.
		assertFalse(start().findViewById(R.id.buttonStart).isEnabled());
	}

	@Test public void chooseTheMode() {
		SpellGameStartActivityCat activity = start();
		pick(activity, EN);
		// Custom mode with no kept words leaves nothing to play.
		activity.findViewById(R.id.changed_words).performClick();
		assertFalse(activity.findViewById(R.id.buttonStart).isEnabled());
		assertEquals(activity.getString(R.string.spell_game_description_custommode_v2),
				((TextView) activity.findViewById(R.id.descriptiongame)).getText().toString());

		keep(activity, "apple", 1);
		// The mode is picked again so the screen reads the store after apple was kept.
		activity.findViewById(R.id.changed_words).performClick();
		assertTrue(activity.findViewById(R.id.buttonStart).isEnabled());

		activity.findViewById(R.id.full_dict).performClick();
		assertEquals(activity.getString(R.string.spell_game_description_v2),
				((TextView) activity.findViewById(R.id.descriptiongame)).getText().toString());
	}

	@Test public void playARound() {
		SpellGameStartActivityCat start = start();
		pick(start, EN);
		GameActivity game = game(start).get();
		String[] answers = answers(game);
		// This round has two answers.
		assertEquals(2, answers.length);
		// The latest player is already playing as the round opens.
		assertEquals(ShadowMediaPlayer.State.STARTED, players.get(players.size() - 1).getState());

		// A blank answer changes question 0's marker to level 4.
		answer(game, "  ");
		assertEquals(4, markerLevel(game, 0));
		game.findViewById(R.id.skip_button).performClick();
		assertEquals(10, markerLevel(game, 0));
		assertEquals(5, markerLevel(game, 1));

		// The upper-case answer still gives question 1 level 2.
		answer(game, answers[1].toUpperCase());
		assertEquals(2, markerLevel(game, 1));
		assertEquals(4, markerLevel(game, 0));
		// Three seconds pass, then the wrong answer ends the round and the results appear.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		answer(game, "xyz");
		assertNotNull(game.findViewById(R.id.spelling_game_results_title));
	}

	@Test public void seeTheResultsAndKeepWords() {
		// This test runs with the app marked as purchased.
		BillingService.setPurchased(LaunchApplication.getInstance().getPackageName(), true);
		SpellGameStartActivityCat start = start();
		pick(start, EN);
		GameActivity game = game(start).get();
		String[] answers = answers(game);
		playRound(game);

		assertEquals("Your score: 1/2", ((TextView) game.findViewById(R.id.spelling_game_results_title)).getText().toString());
		// The three seconds idled in playRound show as the time.
		assertEquals("Time: 3.0 s", ((TextView) game.findViewById(R.id.spelling_game_time)).getText().toString());
		TextView wrong = resultLine(game, 0).findViewById(R.id.answer);
		assertEquals(3, wrong.getCompoundDrawables()[0].getLevel());
		// The wrong line shows the typed xyz, struck through over its three characters, followed
		// by the right word.
		assertEquals("xyz " + answers[0], wrong.getText().toString());
		assertEquals(1, ((Spanned) wrong.getText()).getSpans(0, 3, StrikethroughSpan.class).length);
		TextView right = resultLine(game, 1).findViewById(R.id.answer);
		assertEquals(2, right.getCompoundDrawables()[0].getLevel());
		assertEquals(answers[1], right.getText().toString());

		View favourite = resultLine(game, 0).findViewById(R.id.icon_favourites);
		// Each tap flips the favourite and reports the change in a toast.
		favourite.performClick();
		assertEquals(game.getString(R.string.spell_added_to_favourites), ShadowToast.getTextOfLatestToast());
		favourite.performClick();
		assertEquals(game.getString(R.string.spell_removed_from_favourites), ShadowToast.getTextOfLatestToast());

		View spelling = resultLine(game, 0).findViewById(R.id.add_to_spelling);
		// Adding to spelling saves the word for English in the game's store, and a second tap
		// removes it.
		spelling.performClick();
		assertEquals(game.getString(R.string.spell_added_to_spelling), ShadowToast.getTextOfLatestToast());
		assertTrue(game.spellingStore.isSaved(answers[0], "en"));
		spelling.performClick();
		assertFalse(game.spellingStore.isSaved(answers[0], "en"));

		// Restart begins a new round of two answers in the same activity.
		game.findViewById(R.id.restart_game).performClick();
		idle();
		assertEquals(2, answers(game).length);
		assertNotNull(game.findViewById(R.id.spelling_game_answer_field));
	}

	@Test public void restartIsDisabledWhenTheSpellingListRunsEmpty() {
		SpellGameStartActivityCat start = start();
		// day is kept before English is picked, so the custom mode has exactly this one word.
		keep(start, "day", 2);
		pick(start, EN);
		start.findViewById(R.id.changed_words).performClick();
		GameActivity game = game(start).get();
		assertArrayEquals(new String[] { "day" }, answers(game));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		answer(game, "day");

		assertTrue(game.findViewById(R.id.restart_game).isEnabled());
		// day was kept, so this tap takes it out of the spelling list. With the list empty,
		// restart is disabled.
		resultLine(game, 0).findViewById(R.id.add_to_spelling).performClick();
		assertFalse(game.findViewById(R.id.restart_game).isEnabled());
	}

	@Test public void statisticsShowTheRoundsPlayed() {
		SpellGameStartActivityCat start = start();
		pick(start, EN);
		// One round is played and stored, so a new start screen shows statistics.
		playRound(game(start).get());

		SpellGameStartActivityCat again = start();
		assertEquals(View.VISIBLE, again.findViewById(R.id.buttonStatistics).getVisibility());
		again.findViewById(R.id.buttonStatistics).performClick();
		Intent intent = shadowOf(again).getNextStartedActivity();
		assertEquals("en", intent.getStringExtra("changedLang"));
		StatisticsActivity statistics = Robolectric.buildActivity(StatisticsActivity.class, intent).setup().get();
		// The round played had one of two answers right, and the list has one line per answer.
		assertEquals("1 of 2 answers right", ((TextView) statistics.findViewById(R.id.statistics_summary)).getText().toString());
		assertEquals(2, ((ListView) statistics.findViewById(R.id.statistics_list)).getAdapter().getCount());
	}

	@Test public void aRoundAndItsResultsSurviveRecreation() {
		SpellGameStartActivityCat start = start();
		pick(start, EN);
		ActivityController<GameActivity> controller = game(start);
		String[] answers = answers(controller.get());
		controller.get().findViewById(R.id.skip_button).performClick();
		// Two seconds pass on the skipped round before recreation.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));

		// Recreation keeps the answers and each marker's level.
		controller.recreate();
		idle();
		GameActivity game = controller.get();
		assertArrayEquals(answers, answers(game));
		assertEquals(10, markerLevel(game, 0));
		assertEquals(5, markerLevel(game, 1));

		answer(game, answers[1]);
		answer(game, answers[0]);
		// Both answers are now right. Recreating on the results screen must keep the score.
		controller.recreate();
		idle();
		assertEquals("Your score: 2/2",
				((TextView) controller.get().findViewById(R.id.spelling_game_results_title)).getText().toString());
	}
}
