package core.app.common.quiz.ui;

import com.torvibex.container.daos_quiz.ui.DoasQuizActivity;
import com.torvibex.container.daos_quiz.ui.DoasQuizFragment;

/**
 * Work the card page asks for through the bridge, run on the UI thread.
 */
abstract class BridgeRunnable implements Runnable {

    /**
     * Package visible so the subclasses reach the WebView through it.
     */
    final DoasQuizFragment.JsBridge bridge;

    BridgeRunnable(DoasQuizFragment.JsBridge bridge) {
        this.bridge = bridge;
    }

    /** The bridge knows only its WebView, whose context is the quiz activity. */
    DoasQuizActivity activity() {
        return (DoasQuizActivity) bridge.webView.getContext();
    }

    DoasQuizFragment fragment() {
        // Looked up on every run, so the fragment current at run time is used.
        return DoasQuizActivity.getQuizFragment(activity());
    }
}
