package core.engine.session;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import core.app.common.BannerController;
import core.app.common.dialogs.ActionCallbacks;
import core.app.common.dialogs.QuizDialogTag;

import com.duden.container.R;
import com.slovoed.branding.Branding;

/**
 * What the running app offers its screens: dialogs, ads and the action bar icon.
 */
public class AppSession {

    /**
     * Created when the class loads; every caller shares this one instance.
     */
    private static final AppSession INSTANCE = new AppSession();

    public static AppSession getInstance() {
        return INSTANCE;
    }

    /**
     * Asks the question of the tag; the button goes back to the activity (a QuizActionListener)
     * as Activity.RESULT_OK for OK and RESULT_CANCELED for Cancel.
     */
    public void showDialog(final Activity activity, final QuizDialogTag tag) {
        // The activity must implement QuizActionListener, or the cast throws ClassCastException on
        // the first button.
        DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Any button other than OK, here Cancel, reports RESULT_CANCELED.
                int result = which == DialogInterface.BUTTON_POSITIVE ? Activity.RESULT_OK : Activity.RESULT_CANCELED;
                ((ActionCallbacks.QuizActionListener) activity).onDialogResult(tag, result, null);
            }
        };
        // Dismissing with back, without a button, sends no result.
        new AlertDialog.Builder(activity)
                .setMessage(tag.message)
                .setPositiveButton(R.string.ok, listener)
                .setNegativeButton(R.string.cancel, listener)
                .show();
    }

    /** Ads cannot be had: there is no banner. */
    public BannerController getBannerController() {
        return null;
    }

    /** The launcher icon is left out where the branding gives the action bar its own icon. */
    public boolean hidesActionBarIcon(Activity activity) {
        return Branding.getInstance().hasCustomActionBarIcon(activity);
    }
}
