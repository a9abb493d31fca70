/*
 * Tests the word quiz through DoasQuizActivity and its fragment. The fragment's WebView registers
 * a JavaScript interface named "Android", and the tests fetch it from the shadow WebView and call
 * verifyTest, next, score and quit as the page's script would. After each call the main looper is
 * idled so posted UI work runs. Results are read from the quiz item DAO (learned flag, attempts,
 * answer time), from the fragment's fields (quizItems, currentItem, currentIndex,
 * achievementDialog), and from the progress image and panel visibility. Further tests cover
 * back-key confirmation and the achievements screen's tabs.
 */
package com.torvibex.container.daos_quiz;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.duden.container.R;
import com.torvibex.container.daos_quiz.quiz_db.QuizItem;
import com.torvibex.container.daos_quiz.ui.DoasQuizAchievementActivity;
import com.torvibex.container.daos_quiz.ui.DoasQuizActivity;
import com.torvibex.container.daos_quiz.ui.DoasQuizFragment;
import com.torvibex.dictionary.WordsActivity;

import core.app.common.DaoProvider;
import core.app.common.quiz.db.QuizItemDao;

import java.util.HashSet;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
public class ArticleQuizTest {

	private DoasQuizActivity activity;
	private DoasQuizFragment quiz;

	private static QuizItemDao items() {
		return DaoProvider.from(RuntimeEnvironment.getApplication()).getQuizItemDao();
	}

	/**
	 * Replaces both fields with a fresh activity and its fragment. It must run before any helper
	 * that reads activity or quiz.
	 */
	private DoasQuizFragment.JsBridge open() {
		activity = Robolectric.buildActivity(DoasQuizActivity.class).setup().get();
		quiz = DoasQuizActivity.getQuizFragment(activity);
		return (DoasQuizFragment.JsBridge) shadowOf(quiz.cardWebView).getJavascriptInterface("Android");
	}

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	private int progressImage() {
		// Reports the drawable resource the progress image was created from, so the test can
		// compare it with R.drawable.progress_N.
		return shadowOf(((ImageView) activity.findViewById(R.id.progress)).getDrawable()).getCreatedFromResId();
	}

	private static void click(int button) {
		// Clicks the given button of the latest alert dialog, then idles so the dialog's handlers
		// complete.
		ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
		idle();
	}

	private void back() {
		// Both key-down and key-up are sent, because back handling may respond to either one.
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		idle();
	}

	@Test public void openingPicksFiveCardsUnlearnedFirstAndLoadsTheFirstArticle() throws Exception {
		DoasQuizActivity.launch(Robolectric.buildActivity(WordsActivity.class).setup().get());
		List<QuizItem> all = items().queryAll();
		// Seven items are expected. The first three are then marked learned, leaving four
		// unlearned.
		assertEquals(7, all.size());
		for (QuizItem item : all.subList(0, 3)) {
			item.setLearned(true);
			items().update(item);
		}
		open();
		HashSet<Long> picked = new HashSet<>();
		for (QuizItem item : quiz.quizItems) {
			picked.add(item.id);
		}
		// Five distinct ids are picked, and every one of the four unlearned items must be among
		// them. The fifth must therefore be a learned one.
		assertEquals(5, picked.size());
		for (QuizItem item : all.subList(3, 7)) {
			assertTrue(picked.contains(item.id));
		}
		ShadowWebView.LoadDataWithBaseURL page = shadowOf(quiz.cardWebView).getLastLoadDataWithBaseURL();
		assertEquals("shdd:/clear", page.baseUrl);
		assertEquals("utf-8", page.encoding);
		QuizItem first = quiz.quizItems.get(0);
		String word = quiz.dictionary.getWordItem(0, first.getWordIndex()).getWord();
		// The card page must carry the first translation of the first item's entry, a button
		// labelled with its word, and the verifyTest callback, but no sound link.
		assertTrue(page.data.contains(quiz.dictionary.getEngine().getList(0).entries.get(first.getWordIndex()).translations[0]));
		assertTrue(page.data.contains(">" + word + "</button>"));
		assertTrue(page.data.contains("Android.verifyTest"));
		assertFalse(page.data.contains("sound:"));
		assertEquals(R.drawable.progress_1, progressImage());
		// Opening a round raises the stored quiz count to 1.
		assertEquals(1, DaoProvider.from(activity).getQuizParamDao().getParam().getQuizCount());
	}

	@Test public void withFewerThanFiveWordsTheQuizAsksThemAll() {
		// The DAO is queried first so quiz.db is open before raw SQL deletes every row with an id
		// above 3, leaving three words.
		items().queryAll();
		SQLiteDatabase db = RuntimeEnvironment.getApplication().openOrCreateDatabase("quiz.db", 0, null);
		db.delete("quiz_item", "id > ?", new String[] { "3" });
		db.close();
		DoasQuizFragment.JsBridge bridge = open();
		assertEquals(3, quiz.quizItems.size());
		// Two calls to next move from card 0 to card 2, the last of three, so lastQuestion is
		// true.
		bridge.next();
		bridge.next();
		idle();
		assertTrue(bridge.lastQuestion());
	}

	@Test public void answersAreRecordedAndAnAchievementIsShown() {
		DoasQuizFragment.JsBridge bridge = open();
		QuizItem first = quiz.currentItem;
		// Two answers are given on the same card: right, then wrong. Only one learned item with
		// one attempt must be recorded, along with a positive answer time.
		bridge.verifyTest(true);
		bridge.verifyTest(false);
		idle();
		List<QuizItem> learned = items().queryLearned();
		assertEquals(1, learned.size());
		assertEquals(first.id, learned.get(0).id);
		assertEquals(1, learned.get(0).getAttempts());
		assertTrue(learned.get(0).getAnswerTime() > 0);
		assertTrue(quiz.achievementDialog.isAdded());
		assertEquals("First word", quiz.achievementDialog.achievement.title);
		// The positive button moves the same achievement dialog on to the next achievement, so its
		// title changes to "Right first time".
		click(DialogInterface.BUTTON_POSITIVE);
		assertEquals("Right first time", quiz.achievementDialog.achievement.title);

		bridge.next();
		idle();
		// A wrong answer on the next card leaves it unlearned with one attempt, and the learned
		// count stays at 1.
		bridge.verifyTest(false);
		idle();
		assertFalse(quiz.currentItem.isLearned());
		assertEquals(1, items().queryLearned().size());
		assertEquals(1, quiz.currentItem.getAttempts());
	}

	@Test public void nextAdvancesTheProgressAndScoreShowsTheWellDonePanel() {
		DoasQuizFragment.JsBridge bridge = open();
		bridge.verifyTest(true);
		// Cards 1 to 4 are reached one next at a time. lastQuestion is true only on card 4, which
		// shows progress_5.
		for (int card = 1; card < 5; card++) {
			assertFalse(bridge.lastQuestion());
			bridge.next();
			idle();
			assertEquals(card, quiz.currentIndex);
		}
		assertTrue(bridge.lastQuestion());
		assertEquals(R.drawable.progress_5, progressImage());
		bridge.score();
		idle();
		assertEquals(View.GONE, activity.findViewById(R.id.card_frame).getVisibility());
		assertEquals(View.VISIBLE, activity.findViewById(R.id.well_done_layout).getVisibility());
		// One right answer in a five-card round is reported as "1 of 5 right".
		assertEquals("1 of 5 right", ((TextView) activity.findViewById(R.id.score_text_view)).getText().toString());
	}

	@Test public void anotherRoundOrHome() {
		DoasQuizFragment.JsBridge bridge = open();
		bridge.next();
		bridge.score();
		idle();
		// Another round resets the state to IN_PROGRESS, shows progress_1 and hides the well-done
		// panel. Scoring again and pressing home finishes the activity.
		activity.findViewById(R.id.another).performClick();
		assertEquals(DoasQuizFragment.QuizState.IN_PROGRESS, quiz.getState());
		assertEquals(R.drawable.progress_1, progressImage());
		assertEquals(View.GONE, activity.findViewById(R.id.well_done_layout).getVisibility());
		bridge.score();
		idle();
		activity.findViewById(R.id.quiz_home).performClick();
		assertTrue(activity.isFinishing());
	}

	@Test public void stoppingARoundAsksFirst() {
		DoasQuizFragment.JsBridge bridge = open();
		// Back during a round asks before stopping. The negative button keeps the round running
		// and closes the dialog.
		back();
		AlertDialog stop = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Stop the quiz?", shadowOf(stop).getMessage().toString());
		click(DialogInterface.BUTTON_NEGATIVE);
		assertFalse(activity.isFinishing());
		assertFalse(stop.isShowing());
		assertEquals(DoasQuizFragment.QuizState.IN_PROGRESS, quiz.getState());

		// quit from the page must show a new confirmation dialog. Its positive button finishes the
		// activity.
		bridge.quit();
		idle();
		assertNotSame(stop, ShadowAlertDialog.getLatestAlertDialog());
		click(DialogInterface.BUTTON_POSITIVE);
		assertTrue(activity.isFinishing());

		// open() builds a new activity and fragment. After scoring, back must finish it without
		// showing another dialog.
		open().score();
		idle();
		AlertDialog last = ShadowAlertDialog.getLatestAlertDialog();
		back();
		assertSame(last, ShadowAlertDialog.getLatestAlertDialog());
		assertTrue(activity.isFinishing());
	}

	@Test public void achievementsScreenListsAndSwitchesTabs() {
		DoasQuizAchievementActivity screen = Robolectric.buildActivity(DoasQuizAchievementActivity.class).setup().get();
		ListView list = (ListView) screen.findViewById(R.id.achievement_list);
		// Six achievements are listed at first. The complete tab shows 2, and the correct tab
		// shows 4. Each tab's active and not-active views swap when it is chosen.
		assertEquals(6, list.getAdapter().getCount());
		screen.findViewById(R.id.complete_not_active).performClick();
		assertEquals(2, list.getAdapter().getCount());
		assertEquals(View.VISIBLE, screen.findViewById(R.id.complete_active).getVisibility());
		assertEquals(View.GONE, screen.findViewById(R.id.complete_not_active).getVisibility());
		screen.findViewById(R.id.correct_not_active).performClick();
		assertEquals(4, list.getAdapter().getCount());
		assertEquals(View.GONE, screen.findViewById(R.id.complete_active).getVisibility());
		assertEquals(View.VISIBLE, screen.findViewById(R.id.complete_not_active).getVisibility());
		assertEquals(View.VISIBLE, screen.findViewById(R.id.correct_active).getVisibility());
	}
}
