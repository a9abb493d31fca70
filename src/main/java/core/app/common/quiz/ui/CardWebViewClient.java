package core.app.common.quiz.ui;

import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.torvibex.container.daos_quiz.ui.DoasQuizFragment;

/**
 * Keeps the card page in place: nothing navigates away (its links call the bridge's showPopup).
 */
public class CardWebViewClient extends WebViewClient {

    public CardWebViewClient(DoasQuizFragment fragment) {
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
        // Returning true cancels every navigation, link taps included, so the card page stays
        // loaded.
        return true;
    }
}
