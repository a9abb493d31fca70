package core.app.common.quiz.ui;

import android.net.Uri;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.torvibex.container.daos_quiz.ui.DoasQuizFragment;

/**
 * Keeps the card page in place: nothing navigates away, and an engine link (link:/list?id=word)
 * opens its entry in a popup.
 */
public class CardWebViewClient extends WebViewClient {

    private final DoasQuizFragment fragment;

    public CardWebViewClient(DoasQuizFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
        Uri url = request.getUrl();
        if ("link".equals(url.getScheme())) {
            ShowPopupRunnable.show(fragment, Integer.parseInt(url.getPath().substring(1)),
                    Integer.parseInt(url.getQueryParameter("id").replace(";", "")));
        }
        return true;
    }
}
