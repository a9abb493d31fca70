/*
 * Ends the round: sets the fragment COMPLETE, swaps the card frame for the well-done panel and
 * writes the score.
 */
package core.app.common.quiz.ui;

import android.view.View;

import com.duden.container.R;
import com.torvibex.container.daos_quiz.ui.DoasQuizFragment;

/**
 * Ends the round: the card gives way to the well-done panel with the score.
 */
public class ScoreRunnable extends BridgeRunnable {

    public ScoreRunnable(DoasQuizFragment.JsBridge bridge) {
        super(bridge);
    }

    @Override
    public void run() {
        DoasQuizFragment fragment = fragment();
        DoasQuizFragment.setState(fragment, DoasQuizFragment.QuizState.COMPLETE);
        DoasQuizFragment.getCardFrame(fragment).setVisibility(View.GONE);
        DoasQuizFragment.getWellDoneLayout(fragment).setVisibility(View.VISIBLE);
        // The score is formatted with the correct count first, then the item count, for example 7
        // and 10 for seven right out of ten.
        DoasQuizFragment.getScoreTextView(fragment).setText(fragment.getString(R.string.quiz_score,
                DoasQuizFragment.countCorrect(fragment), DoasQuizFragment.getQuizItems(fragment).size()));
    }
}
