/*
 * On click, finishes the activity that hosts the quiz fragment, ending the quiz screen;
 * getActivity is read at click time, not stored.
 */
package core.app.common.quiz.ui;

import android.view.View;

import com.torvibex.container.daos_quiz.ui.DoasQuizFragment;

/**
 * The well-done panel's home button: leaves the quiz.
 */
public class HomeClickListener implements View.OnClickListener {

    private final DoasQuizFragment fragment;

    public HomeClickListener(DoasQuizFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.getActivity().finish();
    }
}
