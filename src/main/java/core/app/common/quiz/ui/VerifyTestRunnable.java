package core.app.common.quiz.ui;

import com.torvibex.container.daos_quiz.ui.DoasQuizFragment;

/**
 * Records the answer of the card; a card takes one answer, a second one is ignored.
 */
public class VerifyTestRunnable extends BridgeRunnable {

    /**
     * Whether the chosen answer was right, as the page reports it.
     */
    private final boolean isTest;

    public VerifyTestRunnable(DoasQuizFragment.JsBridge bridge, boolean isTest) {
        super(bridge);
        this.isTest = isTest;
    }

    @Override
    public void run() {
        DoasQuizFragment fragment = fragment();
        // The lock is set before recording, so a repeated call from the page records nothing.
        if (!DoasQuizFragment.isCardLocked(fragment)) {
            DoasQuizFragment.setCardLocked(fragment, true);
            DoasQuizFragment.recordAnswer(fragment, isTest);
        }
    }
}
