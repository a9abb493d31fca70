/*
 * Hosts the quiz fragment and decides what leaving the screen means. onCreate inflates the layout
 * holding the fragment, sets up a custom action bar and keeps a reference to the fragment. The
 * back key and the home item both check the fragment's state: during a running quiz they open a
 * stop-confirmation dialog through the app session, and otherwise they leave at once. The session
 * reports the dialog outcome to onDialogResult, which either finishes the activity or restarts the
 * quiz in the fragment on a positive answer.
 */
package com.torvibex.container.daos_quiz.ui;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.widget.ImageView;
import android.widget.TextView;

import core.app.common.DaoProvider;
import core.app.common.quiz.ui.QuizBackClickListener;
import core.app.common.dialogs.ActionCallbacks;
import core.app.common.dialogs.QuizDialogTag;
import core.engine.session.AppSession;

import com.duden.container.R;
import com.torvibex.ActionBarActivity;
import com.torvibex.dictionary.LaunchApplication;

public class DoasQuizActivity extends ActionBarActivity implements ActionCallbacks.QuizActionListener {

    /**
     * Assigned at the end of onCreate; the back, home and dialog handlers all dereference it.
     */
    public DoasQuizFragment quizFragment;

    public static void launch(Activity parent) {
        Intent intent = new Intent(parent, DoasQuizActivity.class);
        parent.startActivityForResult(intent, 1);
        LaunchApplication.instance.getTracker().trackEvent("START_FLASH_CARDS_QUIZ", null);
    }

    public static DoasQuizFragment getQuizFragment(DoasQuizActivity activity) {
        return activity.quizFragment;
    }

    /**
     * Lets code outside the class open the same stop dialog that requestStopQuiz shows.
     */
    public static void confirmStopQuiz(DoasQuizActivity activity) {
        activity.requestStopQuiz();
    }

    public final void requestStopQuiz() {
        AppSession.getInstance().showDialog(this, QuizDialogTag.TAG_STOP_QUIZ_BACK_PRESSED);
    }

    @Override
    public ScreenType getScreenType() {
        return ScreenType.FLASHCARDS;
    }

    @Override
    public void onDialogResult(QuizDialogTag tag, int resultCode, Bundle args) {
        // Any result other than RESULT_OK, such as a cancel, leaves the quiz untouched for both
        // dialog tags.
        if (resultCode != RESULT_OK) {
            return;
        }
        // The stop dialog finishes the activity and the restart dialog restarts the quiz.
        if (tag == QuizDialogTag.TAG_STOP_QUIZ_BACK_PRESSED) {
            finish();
        } else if (tag == QuizDialogTag.TAG_RESTART_QUIZ) {
            quizFragment.startQuiz();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        DaoProvider.applySpacerWeight(this, R.dimen.left_right_spacer_weight_center);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        LayoutInflater layoutInflater = getLayoutInflater();
        setContentView(layoutInflater.inflate(R.layout.doas_quiz_activity, null));

        DaoProvider.applySpacerWeight(this, R.dimen.left_right_spacer_weight_center);

        // Display the custom view
        getActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        getActionBar().setCustomView(R.layout.actionbar);

        TextView actionBarTitle = findViewById(R.id.action_bar_title);
        ImageView back = findViewById(R.id.back);

        back.setOnClickListener(new QuizBackClickListener(this));

        actionBarTitle.setText(R.string.take_a_quiz);

        // The launcher icon is set only when the session does not hide it for this activity; its
        // resource id is resolved through the icon provider for this package.
        if (!AppSession.getInstance().hidesActionBarIcon(this)) {
            int iconId = LaunchApplication.getIconProvider().getIconId(getResources(), getPackageName());
            getActionBar().setIcon(iconId);
        }
        // Looked up after setContentView, because only then is the layout holding
        // R.id.quiz_fragment in place.
        quizFragment = (DoasQuizFragment) getFragmentManager().findFragmentById(R.id.quiz_fragment);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                // Back during a running quiz is consumed and turned into the confirmation dialog.
                // In any other state, such as COMPLETE after the fragment's onDestroyView, the
                // default back handling runs.
                if (quizFragment.getState().equals(DoasQuizFragment.QuizState.IN_PROGRESS)) {
                    requestStopQuiz();
                    return true;
                }
                break;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (super.isOptionsMenuBlocked()) return true;

        switch (item.getItemId()) {
            case android.R.id.home:
                // Unlike the back key, home always returns true: it asks for confirmation during a
                // quiz and finishes directly otherwise.
                if (quizFragment.getState().equals(DoasQuizFragment.QuizState.IN_PROGRESS)) {
                    requestStopQuiz();
                } else {
                    finish();
                }
                return true;
        }

        return super.onOptionsItemSelected(item);
    }
}
