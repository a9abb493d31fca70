/*
 * Advances the fragment's current card index, refreshes the progress image, then loads the card at
 * the index the increment returned, so all three see the same new position.
 */
package core.app.common.quiz.ui;

import com.torvibex.container.daos_quiz.ui.DoasQuizFragment;

/**
 * Moves on to the next card and its progress image.
 */
public class NextRunnable extends BridgeRunnable {

    public NextRunnable(DoasQuizFragment.JsBridge bridge) {
        super(bridge);
    }

    @Override
    public void run() {
        DoasQuizFragment fragment = fragment();
        int index = DoasQuizFragment.incrementCurrentIndex(fragment);
        DoasQuizFragment.showProgressImage(fragment);
        DoasQuizFragment.loadCardAt(fragment, index);
    }
}
