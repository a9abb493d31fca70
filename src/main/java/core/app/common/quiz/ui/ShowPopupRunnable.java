package core.app.common.quiz.ui;

import android.app.AlertDialog;
import android.text.Html;

import com.duden.container.R;
import com.slovoed.wrappers.engine.JNIEngine;
import com.torvibex.container.daos_quiz.ui.DoasQuizFragment;

/**
 * Shows the entry a link of the card points at (list id, word number) in a popup.
 */
public class ShowPopupRunnable extends BridgeRunnable {

    /**
     * List id and word number, taken from the card link's two numbers.
     */
    private final int id;
    private final int number;

    public ShowPopupRunnable(DoasQuizFragment.JsBridge bridge, int id, int number) {
        super(bridge);
        this.id = id;
        this.number = number;
    }

    @Override
    public void run() {
        DoasQuizFragment fragment = fragment();
        // The id selects the engine's word list and number the entry within it; a number outside
        // the list throws.
        JNIEngine.Entry entry = DoasQuizFragment.getDictionary(fragment).getEngine().getList(id).entries.get(number);
        new AlertDialog.Builder(fragment.getActivity())
                .setTitle(entry.word)
                // A locked (demo) entry shows its article only after purchase.
                .setMessage(Html.fromHtml(entry.locked ? "" : entry.article))
                .setPositiveButton(R.string.ok, null)
                .show();
    }
}
