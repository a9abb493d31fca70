package core.app.common.quiz.ui;

import android.app.AlertDialog;
import android.text.Html;

import com.duden.container.R;
import com.slovoed.core.Dictionary;
import com.slovoed.core.WordItem;
import com.torvibex.container.daos_quiz.ui.DoasQuizFragment;

/**
 * Shows the entry a link of the card points at (list id, word number) in a popup.
 */
public class ShowPopupRunnable extends BridgeRunnable {

    private final int id;
    private final int number;

    public ShowPopupRunnable(DoasQuizFragment.JsBridge bridge, int id, int number) {
        super(bridge);
        this.id = id;
        this.number = number;
    }

    @Override
    public void run() {
        show(fragment(), id, number);
    }

    static void show(DoasQuizFragment fragment, int id, int number) {
        Dictionary dictionary = DoasQuizFragment.getDictionary(fragment);
        WordItem word = dictionary.getWordItem(id, number);
        // A locked (demo) entry shows its article only after purchase.
        String article = word.isLocked() ? "" : dictionary.getEngine().getList(id).entries.get(number).article;
        new AlertDialog.Builder(fragment.getActivity())
                .setTitle(word.getWord())
                .setMessage(Html.fromHtml(article))
                .setPositiveButton(R.string.ok, null)
                .show();
    }
}
