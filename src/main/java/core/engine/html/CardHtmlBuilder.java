package core.engine.html;

import android.content.Context;

import com.duden.container.R;
import com.slovoed.core.Dictionary;
import com.slovoed.core.WordItem;
import com.slovoed.wrappers.engine.JNIEngine;

import java.util.regex.Pattern;

/**
 * Builds a quiz card page: the article the engine renders into it, shaped by the word's switches,
 * and the test whose script answers through the "Android" bridge.
 */
public class CardHtmlBuilder implements JNIEngine.HtmlBuilder {

    /**
     * Engine links of the form window.location='link:/N?id=M'; both numbers go to
     * Android.showPopup in the order they appear.
     */
    private static final Pattern LINK = Pattern.compile("shdd-onclick=\"window.location='link:/(\\d+)\\?id=(\\d+);'\"");

    /**
     * The flag keeps a second tap from answering again. After an answer the script shows 'score'
     * on the last question, otherwise 'next'.
     */
    private static final String SCRIPT = "var answered = false;"
            + "function answer(button, right) {"
            + " if (answered) return;"
            + " answered = true;"
            + " button.className = right ? 'right' : 'wrong';"
            + " Android.verifyTest(right);"
            + " document.getElementById(Android.lastQuestion() ? 'score' : 'next').style.display = 'block';"
            + "}";

    /**
     * writer.append must be given the word before appendArticle, which reads its switches.
     */
    public final CardWriter writer = new CardWriter();

    private final Context context;
    private final Dictionary dictionary;
    private final StringBuilder article = new StringBuilder();

    public CardHtmlBuilder(Context context, Dictionary dictionary) {
        this.context = context;
        this.dictionary = dictionary;
    }

    /** Starts the card of a word; the word's switches shape the article written next. */
    public class CardWriter {
        WordItem item;

        public void append(WordItem item) {
            this.item = item;
        }
    }

    @Override
    public void appendArticle(String html) {
        WordItem item = writer.item;
        // Only a paragraph at the very start counts as the header.
        if (!item.isShowHeader()) {
            html = html.replaceFirst("^<p>.*?</p>", "");
        }
        if (!item.isShowSound()) {
            // Lazy matches, and . does not match line breaks, so a link spanning lines is kept.
            html = html.replaceAll("<a href=\"sound:[^\"]*\">.*?</a>", "");
        }
        if (!item.isShowExamples()) {
            html = html.replaceAll("<div class=\"hideable\">.*?</div>", "");
        }
        // In quiz mode the word asked is not given away by its article.
        if (item.isQuizMode()) {
            // Quoted and case-insensitive: regex characters in the word match literally, and every
            // hit in any case becomes an ellipsis.
            html = html.replaceAll("(?i)" + Pattern.quote(item.getWord()), "\u2026");
        }
        // Runs after the cuts above, so removed parts never turn into popup links.
        article.append(LINK.matcher(html).replaceAll("onclick=\"Android.showPopup($1, $2)\""));
    }

    /** The card page; the test is written for a quiz card only. */
    public String getHtml() {
        // The script puts the classes right and wrong on the chosen button.
        StringBuilder page = new StringBuilder("<html><head><meta charset=\"utf-8\"><style>.right{background:#8c8}.wrong{background:#e88}</style><script>")
                .append(SCRIPT).append("</script></head><body><div class=\"article\">").append(article).append("</div>");
        WordItem item = writer.item;
        // With no word, or a card that is not a quiz card, the page holds only the article.
        if (item != null && item.quizCard) {
            page.append("<div class=\"test\"><p>").append(context.getString(R.string.quiz_question)).append("</p>");
            // The word and the two words after it in its list; the right one sits at position % 3.
            JNIEngine.WordList list = dictionary.getEngine().getList(item.getListIndex());
            for (int i = 0; i < 3; i++) {
                // Puts the right word on button position % 3: position 7 gives offsets 2, 0, 1, so
                // button 1 is right. Near the list's end the two other words wrap to its start.
                int offset = (i - item.getPosition() % 3 + 3) % 3;
                page.append("<button onclick=\"answer(this, ").append(offset == 0).append(")\">")
                        .append(list.entries.get((item.getPosition() + offset) % list.entries.size()).word).append("</button> ");
            }
            // Both buttons start hidden; the script reveals one after the answer.
            page.append("</div><p id=\"next\" style=\"display:none\"><button onclick=\"Android.next()\">")
                    .append(context.getString(R.string.quiz_next)).append("</button></p>")
                    .append("<p id=\"score\" style=\"display:none\"><button onclick=\"Android.score()\">")
                    .append(context.getString(R.string.quiz_see_score)).append("</button></p>")
                    .append("<p><a onclick=\"Android.quit()\">").append(context.getString(R.string.quiz_stop)).append("</a></p>");
        }
        return page.append("</body></html>").toString();
    }
}
