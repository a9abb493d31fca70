/*
 * On click, hands over to the quiz fragment's startQuiz to begin another round; the listener keeps
 * only that fragment.
 */
package core.app.common.quiz.ui;

import android.view.View;

import com.torvibex.container.daos_quiz.ui.DoasQuizFragment;

/**
 * The well-done panel's button for another round.
 */
public class AnotherClickListener implements View.OnClickListener {

    private final DoasQuizFragment fragment;

    public AnotherClickListener(DoasQuizFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.startQuiz();
    }
}
