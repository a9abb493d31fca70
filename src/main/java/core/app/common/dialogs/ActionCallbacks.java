package core.app.common.dialogs;

import android.os.Bundle;

/**
 * Callbacks of the screens that host the app's dialogs.
 */
public class ActionCallbacks {

    /** A quiz screen told which button closed a quiz dialog (Activity.RESULT_OK for OK). */
    public interface QuizActionListener {
        /**
         * AppSession.showDialog passes null for args.
         */
        void onDialogResult(QuizDialogTag tag, int resultCode, Bundle args);
    }
}
