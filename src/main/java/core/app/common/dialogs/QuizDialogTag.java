package core.app.common.dialogs;

import com.duden.container.R;

/**
 * The quiz's confirm dialogs, each with its question.
 */
public enum QuizDialogTag {
    TAG_STOP_QUIZ_BACK_PRESSED(R.string.quiz_stop_question),
    TAG_RESTART_QUIZ(R.string.quiz_restart_question);

    /**
     * String resource id of the question, used as the dialog's message.
     */
    public final int message;

    QuizDialogTag(int message) {
        this.message = message;
    }
}
