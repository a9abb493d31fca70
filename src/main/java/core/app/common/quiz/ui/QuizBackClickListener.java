package core.app.common.quiz.ui;

import android.view.View;

import com.torvibex.container.daos_quiz.ui.DoasQuizActivity;
import com.torvibex.container.daos_quiz.ui.DoasQuizFragment;

/**
 * The action bar's back image on the quiz: asks first while a round runs, else leaves.
 */
public class QuizBackClickListener implements View.OnClickListener {

    private final DoasQuizActivity activity;

    public QuizBackClickListener(DoasQuizActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // Only IN_PROGRESS asks first; any other state, such as COMPLETE once the score shows,
        // leaves at once.
        if (DoasQuizActivity.getQuizFragment(activity).getState() == DoasQuizFragment.QuizState.IN_PROGRESS) {
            DoasQuizActivity.confirmStopQuiz(activity);
        } else {
            activity.finish();
        }
    }
}
