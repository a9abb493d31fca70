/*
 * Steps through a list of earned achievements in one AlertDialog, replacing its title and message
 * on each OK and dismissing after the last.
 */
package core.app.common.quiz.ui.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.app.DialogFragment;
import android.view.View;

import com.duden.container.R;
import com.torvibex.container.daos_quiz.quiz_db.AchievementItem;

import java.util.List;

/**
 * Shows the achievements just earned, one at a time: OK steps to the next, and closes after the
 * last.
 */
public class AchievementDialogFragment extends DialogFragment {

    /**
     * The caller sets position, achievements and achievement before the dialog is created;
     * achievement is the one shown first.
     */
    public int position;
    public List<AchievementItem> achievements;
    public AchievementItem achievement;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final AlertDialog dialog = new AlertDialog.Builder(getActivity())
                .setTitle(achievement.title)
                .setMessage(achievement.description)
                .setPositiveButton(R.string.ok, null)
                .create();
        // The listener is set once the dialog is shown, because the stock positive button would
        // dismiss the dialog on each click; this one keeps it open between achievements.
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface d) {
                dialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Position is incremented before the check: with three achievements and
                        // position 0, OK shows indexes 1 and 2, and the third OK reaches 3 and
                        // dismisses.
                        if (++position < achievements.size()) {
                            achievement = achievements.get(position);
                            dialog.setTitle(achievement.title);
                            dialog.setMessage(achievement.description);
                        } else {
                            dismiss();
                        }
                    }
                });
            }
        });
        return dialog;
    }
}
