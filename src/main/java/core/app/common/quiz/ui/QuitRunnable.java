package core.app.common.quiz.ui;

import com.torvibex.container.daos_quiz.ui.DoasQuizActivity;
import com.torvibex.container.daos_quiz.ui.DoasQuizFragment;

/**
 * The page's stop link: asks before the round is left.
 */
public class QuitRunnable extends BridgeRunnable {

    public QuitRunnable(DoasQuizFragment.JsBridge bridge) {
        super(bridge);
    }

    @Override
    public void run() {
        // Only shows the stop question; the activity is not finished here.
        DoasQuizActivity.confirmStopQuiz(activity());
    }
}
