/*
 * Plays the two games hosted by PonsGameActivity, AlphabetSoupFragment and ProfitestFragment,
 * through Robolectric with English to German as the language pair. The activity picks the game
 * from the gameClass extra. play() can swap in a fragment whose round is fixed by bundle
 * arguments, and accepted() reads those arguments back to learn which answers the game on screen
 * takes. Helpers read views by id, tap board cells and advance the main-looper clock so the games'
 * one-second checks and delays run out. The tests cover checking, solutions, new rounds, case
 * rules, leaving the screen and recreation.
 */
package com.torvibex.container.pons_games;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.duden.container.R;
import com.torvibex.container.pons_games.alphabet_soup.AlphabetSoupFragment;
import com.torvibex.container.pons_games.profitest.ProfitestFragment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.TreeMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class WordGamesTest {

	private ActivityController<PonsGameActivity> controller;

	private void start(Class<?> game) {
		// gameClass carries the fragment class's canonical name; the two language extras set
		// English to German.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), PonsGameActivity.class)
				.putExtra("changedLangFrom", "en").putExtra("changedLangTo", "de")
				.putExtra("gameClass", game.getCanonicalName());
		controller = Robolectric.buildActivity(PonsGameActivity.class, intent).setup();
	}

	private static void idle(long ms) {
		// Advances the paused main-looper clock by ms and runs whatever falls due. idle(0) runs
		// only tasks that are already due.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	private Fragment game() {
		return controller.get().getFragmentManager().findFragmentById(R.id.fragment_pons_game);
	}

	private View view(int id) {
		return controller.get().findViewById(id);
	}

	private String text(int id) {
		return ((TextView) view(id)).getText().toString();
	}

	private static int look(View v) {
		// Gives the drawable resource a view's background was created from, or 0 when there is no
		// background. The tests compare it with the correct and incorrect marks.
		return v.getBackground() == null ? 0 : shadowOf(v.getBackground()).getCreatedFromResId();
	}

	private void click(int id) {
		view(id).performClick();
		idle(0);
	}

	private List<View> cells() {
		// Lists cells in child order; board() orders them by their place on screen instead.
		ViewGroup board = (ViewGroup) view(R.id.answer_layout);
		List<View> cells = new ArrayList<>();
		for (int i = 0; i < board.getChildCount(); i++) cells.add(board.getChildAt(i));
		return cells;
	}

	/** Taps unselected cells that spell the word (lower case). */
	private void spell(String word) {
		List<View> free = cells();
		for (char c : word.toLowerCase().toCharArray()) {
			for (View cell : free) {
				// The first free cell showing the letter is taken and dropped from free, so a
				// repeated letter uses a different cell. A letter with no matching free cell is
				// skipped silently.
				if (((TextView) cell).getText().charAt(0) == c && cell.getBackground().getLevel() == 0) {
					cell.performClick();
					free.remove(cell);
					break;
				}
			}
		}
	}

	/** The board as letters by position, the way the player sees it. */
	private String board() {
		TreeMap<Integer, Character> byPlace = new TreeMap<>();
		for (View cell : cells()) {
			FrameLayout.LayoutParams p = (FrameLayout.LayoutParams) cell.getLayoutParams();
			// The key is top margin × 10000 + left margin, so cells sort by row, then by column.
			// For example, top 40 and left 120 gives 400120, which comes ahead of top 80 and left
			// 0 at 800000. The order holds while left margins stay under 10000.
			byPlace.put(p.topMargin * 10000 + p.leftMargin, ((TextView) cell).getText().charAt(0));
		}
		return byPlace.toString();
	}

	/** Puts in a round of the game whose English word is "to go to bed", in the given directions. */
	private void play(Fragment game, Boolean... ways) {
		String[] words = new String[ways.length];
		Arrays.fill(words, "to go to bed");
		ArrayList<ArrayList<String>> translates = new ArrayList<>();
		// One translation list per direction keeps translates parallel by index with questions and
		// waytranslations.
		for (Boolean way : ways) translates.add(new ArrayList<>(Arrays.asList("schlafen gehen")));
		Bundle args = new Bundle();
		// The same phrase serves as every question and answer, so only the directions tell the
		// entries apart.
		args.putSerializable("answers", words);
		args.putSerializable("questions", words);
		args.putSerializable("translates", translates);
		args.putSerializable("waytranslations", new ArrayList<>(Arrays.asList(ways)));
		args.putString("question", "schlafen gehen");
		args.putString("answer", "to go to bed");
		game.setArguments(args);
		// commitNow replaces the running game at once, before idling lets its views settle.
		controller.get().getFragmentManager().beginTransaction().replace(R.id.fragment_pons_game, game).commitNow();
		idle(0);
	}

	/** Leaves the screen within the second of a right answer and comes back to the win screen. */
	private void leaveAndComeBack() {
		// The state is saved while the activity is stopped, as when the user leaves. The
		// one-second delay after a right answer then runs out before the screen returns.
		controller.pause().stop().saveInstanceState(new Bundle());
		idle(1000);
		controller.restart().resume();
		idle(0);
		assertTrue(game() instanceof YouWinFragment);
	}

	/** The translation test's accepted answers for the question on screen, from its arguments. */
	@SuppressWarnings("unchecked")
	private List<String> accepted() {
		Bundle a = game().getArguments();
		String q = text(R.id.question_text_view);
		String[] questions = (String[]) a.getSerializable("questions");
		ArrayList<ArrayList<String>> translates = (ArrayList<ArrayList<String>>) a.getSerializable("translates");
		ArrayList<Boolean> ways = (ArrayList<Boolean>) a.getSerializable("waytranslations");
		for (int i = 0; i < questions.length; i++) {
			// A true direction shows the question and accepts its translations; a false one shows
			// a translation and accepts the question. With play(..., false) the screen shows
			// schlafen gehen, which is found in translates[0], so the accepted answer is to go to
			// bed.
			if (ways.get(i) && questions[i].equals(q)) return translates.get(i);
			if (!ways.get(i) && translates.get(i).contains(q)) return Collections.singletonList(questions[i]);
		}
		// Nothing matched the question on screen, and the failure message is that question.
		throw new AssertionError(q);
	}

	/** New rounds until the first accepted answer is (or is not) capitalised. */
	private String newRoundUntil(boolean capital) {
		// Tries at most 60 new rounds. A first answer that starts with a non-letter counts as not
		// capitalised, because isUpperCase is false for it.
		for (int i = 0; i < 60; i++) {
			if (Character.isUpperCase(accepted().get(0).charAt(0)) == capital) return accepted().get(0);
			click(R.id.action_new_game);
		}
		throw new AssertionError("no such round");
	}

	private void type(String s) {
		((TextView) view(R.id.answer_text_field)).setText(s);
	}

	@Test public void alphabetSoupSpellCheckAndWin() {
		start(AlphabetSoupFragment.class);
		String answer = game().getArguments().getString("answer");
		assertEquals(text(R.id.question_text_view), game().getArguments().getString("question"));
		// The question shown comes from the game's arguments, and the board has one cell for each
		// character of the answer.
		assertEquals(answer.length(), cells().size());
		assertFalse(view(R.id.check_button).isEnabled());

		// Tapping a used cell again takes its letter back out of the field.
		View first = cells().get(0);
		first.performClick();
		assertEquals(1, text(R.id.answer_text_field).length());
		assertTrue(view(R.id.check_button).isEnabled());
		first.performClick();
		assertEquals("", text(R.id.answer_text_field));
		assertFalse(view(R.id.check_button).isEnabled());

		// The answer rotated by one letter uses the same cells in the wrong order; apple would be
		// spelt pplea.
		spell(answer.substring(1) + answer.charAt(0));
		click(R.id.check_button);
		assertEquals(R.drawable.alphabet_soup_incorrect_mark, look(view(R.id.stateanswer)));
		// After one second the wrong answer is cleared and the mark is removed.
		idle(1000);
		assertEquals("", text(R.id.answer_text_field));
		assertEquals(0, look(view(R.id.stateanswer)));

		spell(answer);
		// Backspace frees the last cell used, so spelling the last letter again can take that
		// cell.
		click(R.id.backspace_button);
		assertEquals(answer.length() - 1, text(R.id.answer_text_field).length());
		spell(answer.substring(answer.length() - 1));
		assertEquals(answer, text(R.id.answer_text_field));
		click(R.id.check_button);
		assertEquals(R.drawable.alphabet_soup_correct_mark, look(view(R.id.stateanswer)));
		// The new-game action hides while the win is pending and shows again on the win screen.
		assertEquals(View.INVISIBLE, view(R.id.action_new_game).getVisibility());
		idle(1000);
		assertTrue(game() instanceof YouWinFragment);
		assertEquals("Alphabet soup", text(R.id.you_win_game));
		assertEquals(View.VISIBLE, view(R.id.action_new_game).getVisibility());
	}

	@Test public void alphabetSoupSolutionThenRestart() {
		start(AlphabetSoupFragment.class);
		String answer = game().getArguments().getString("answer");
		Fragment before = game();
		click(R.id.solution_button);
		assertEquals(View.GONE, view(R.id.check_button).getVisibility());
		// Waiting 200 ms for each letter is enough for the whole solution to show.
		idle(answer.length() * 200);
		assertEquals(answer, text(R.id.answer_text_field));
		assertEquals(View.VISIBLE, view(R.id.button_restart_profi).getVisibility());
		click(R.id.button_restart_profi);
		assertNotSame(before, game());
		assertTrue(game() instanceof AlphabetSoupFragment);
	}

	@Test public void alphabetSoupDropsOnlyALeadingToAndKeepsItsBoardWhenRecreated() {
		start(AlphabetSoupFragment.class);
		// In this direction only the leading to is dropped, leaving the nine characters of go to
		// bed.
		play(new AlphabetSoupFragment(), false);
		assertEquals("go to bed".length(), cells().size());
		// Replays the two-entry round, up to 40 times, until a board of all twelve characters of
		// to go to bed appears.
		for (int i = 0; i < 40 && cells().size() != "to go to bed".length(); i++) play(new AlphabetSoupFragment(), true, false);
		String board = board();
		// Four recreations in a row must keep every letter where it was.
		for (int i = 0; i < 4; i++) {
			controller.recreate();
			idle(0);
			assertEquals(board, board());
		}
		spell("to go to bed");
		click(R.id.check_button);
		// The spelling is right, so the win must survive leaving the screen.
		leaveAndComeBack();
	}

	@Test public void translationTestTakesTheWordWithoutItsLeadingToAndAWinSurvivesLeaving() {
		start(ProfitestFragment.class);
		play(new ProfitestFragment(), false);
		assertEquals("schlafen gehen", text(R.id.question_text_view));
		// The answer is accepted without its leading to.
		type("go to bed");
		click(R.id.check_button);
		assertEquals(R.drawable.alphabet_soup_correct_mark, look(view(R.id.imagewinstate)));
		leaveAndComeBack();

		play(new ProfitestFragment(), false);
		type("go to bed");
		click(R.id.check_button);
		// The activity is destroyed while the win delay is still pending. Idling afterwards runs
		// that delay, and the test passes only if nothing throws.
		controller.pause().stop().destroy();
		idle(1000);
	}

	@Test public void translationTestWrongThenRightThenPlayAgain() {
		start(ProfitestFragment.class);
		String right = accepted().get(0);
		assertFalse(view(R.id.check_button).isEnabled());
		// Check and clear stay unavailable until something is typed.
		assertEquals(View.INVISIBLE, view(R.id.clear_button).getVisibility());
		type("x");
		assertTrue(view(R.id.check_button).isEnabled());
		assertEquals(View.VISIBLE, view(R.id.clear_button).getVisibility());
		click(R.id.clear_button);
		assertEquals("", text(R.id.answer_text_field));

		// A right answer with one extra letter counts as wrong. Check stays disabled until the
		// field clears one second later.
		type(right + "x");
		click(R.id.check_button);
		assertEquals(R.drawable.alphabet_soup_incorrect_mark, look(view(R.id.imagewinstate)));
		assertFalse(view(R.id.check_button).isEnabled());
		idle(1000);
		assertEquals("", text(R.id.answer_text_field));

		type(right);
		click(R.id.check_button);
		assertEquals(R.drawable.alphabet_soup_correct_mark, look(view(R.id.imagewinstate)));
		idle(1000);
		assertTrue(game() instanceof YouWinFragment);
		click(R.id.you_win_play_again);
		assertTrue(game() instanceof ProfitestFragment);
	}

	@Test public void translationTestCaseRuleEnterAndSolution() {
		start(ProfitestFragment.class);
		String capital = newRoundUntil(true);
		// A capitalised answer typed in lower case counts as wrong.
		type(capital.toLowerCase());
		click(R.id.check_button);
		assertEquals(R.drawable.alphabet_soup_incorrect_mark, look(view(R.id.imagewinstate)));
		idle(1000);

		String lower = newRoundUntil(false);
		View field = view(R.id.answer_text_field);
		// Enter on an empty field is consumed but gives no mark.
		assertTrue(field.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER)));
		idle(0);
		assertEquals(0, look(view(R.id.imagewinstate)));
		// An answer written in lower case is still accepted when typed in upper case, so case only
		// matters one way.
		type(lower.toUpperCase());
		field.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
		assertEquals(R.drawable.alphabet_soup_correct_mark, look(view(R.id.imagewinstate)));

		idle(1000);
		click(R.id.action_new_game);
		List<String> all = accepted();
		// The solution lists every accepted answer, and the field is locked. With more than one
		// answer, the text starts with the list prefix.
		click(R.id.solution_button);
		String shown = text(R.id.answer_text_field);
		for (String a : all) assertTrue(shown, shown.contains(a));
		assertEquals(all.size() > 1, shown.startsWith("\u2022 "));
		assertFalse(view(R.id.answer_text_field).isEnabled());
		assertEquals(View.VISIBLE, view(R.id.button_restart_profi).getVisibility());
	}

	@Test public void newGameActionStartsAFreshRound() {
		start(ProfitestFragment.class);
		Fragment before = game();
		click(R.id.action_new_game);
		assertNotSame(before, game());
		assertTrue(game() instanceof ProfitestFragment);
	}

	@Test public void bothGamesKeepStateWhenRecreated() {
		start(AlphabetSoupFragment.class);
		// Two cells are tapped out of order, so the field holds the second letter, then the first.
		cells().get(1).performClick();
		cells().get(0).performClick();
		String board = board(), field = text(R.id.answer_text_field);
		controller.recreate();
		idle(0);
		assertEquals(board, board());
		assertEquals(field, text(R.id.answer_text_field));

		start(ProfitestFragment.class);
		// Recreation must keep the same question, so the same accepted answers, and the solution
		// on show.
		List<String> all = accepted();
		click(R.id.solution_button);
		String solution = text(R.id.answer_text_field);
		controller.recreate();
		idle(0);
		assertEquals(all, accepted());
		assertEquals(solution, text(R.id.answer_text_field));
		assertEquals(View.VISIBLE, view(R.id.button_restart_profi).getVisibility());
	}
}
