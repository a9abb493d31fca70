package core.app.common.quiz.ui;

import android.app.Activity;
import android.view.View;

/**
 * The action bar's back image: leaves the screen.
 */
public class BackClickListener implements View.OnClickListener {

    private final Activity activity;

    public BackClickListener(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // Finishes at once, with no stop question.
        activity.finish();
    }
}
