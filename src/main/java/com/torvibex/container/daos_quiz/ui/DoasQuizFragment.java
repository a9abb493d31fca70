/*
 * Runs a quiz of up to five cards, each a dictionary entry rendered as HTML in a WebView.
 * startQuiz picks the round's items from the stored quiz items, and loadCard renders the card at
 * an index. Script in the page calls back through JsBridge, which posts runnables to the main
 * thread; those runnables and other helpers reach the fragment's fields through its static
 * accessors. recordAnswer stores each result, reports the learned count to a listening activity
 * and shows any achievements the checker returns. state is IN_PROGRESS from startQuiz until
 * onDestroyView, and the hosting activity reads it to decide whether leaving needs confirmation.
 */
package com.torvibex.container.daos_quiz.ui;

import android.annotation.SuppressLint;
import android.content.pm.ApplicationInfo;
import android.os.Bundle;
import android.os.Handler;
import android.text.format.DateUtils;
import android.util.Log;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import android.app.Fragment;

import core.app.common.BannerController;
import core.app.common.DaoProvider;
import core.app.common.quiz.QuizSession;
import core.app.common.quiz.db.QuizItemDao;
import core.app.common.quiz.db.QuizParamDao;
import core.app.common.quiz.ui.AnotherClickListener;
import core.app.common.quiz.ui.CardWebViewClient;
import core.app.common.quiz.ui.HomeClickListener;
import core.app.common.quiz.ui.NextRunnable;
import core.app.common.quiz.ui.QuitRunnable;
import core.app.common.quiz.ui.ScoreRunnable;
import core.app.common.quiz.ui.ShowPopupRunnable;
import core.app.common.quiz.ui.VerifyTestRunnable;
import core.app.common.quiz.ui.dialog.AchievementDialogFragment;
import core.engine.session.AppSession;
import core.engine.html.CardHtmlBuilder;

import com.duden.container.R;
import com.torvibex.container.daos_quiz.quiz_db.AchievementItem;
import com.torvibex.container.daos_quiz.quiz_db.QuizItem;
import com.torvibex.container.daos_quiz.quiz_db.QuizParam;
import com.torvibex.dictionary.LaunchApplication;
import com.slovoed.core.Dictionary;
import com.slovoed.core.WordItem;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class DoasQuizFragment extends Fragment {

    public View rootView;

    public WebView cardWebView;

    public FrameLayout cardFrame;
    public ViewGroup wellDoneLayout;

    public TextView scoreTextView;
    public ImageView progressImage;

    /**
     * Five images, one per question position, indexed by currentIndex; since quizItems holds at
     * most five items, valid indexes are 0 to 4.
     */
    public int[] progressDrawables;

    /**
     * allQuizItems is every stored item and is reloaded at each startQuiz; quizItems is the subset
     * chosen for the current round, in question order.
     */
    public List<QuizItem> allQuizItems;
    public ArrayList<QuizItem> quizItems;

    public Dictionary dictionary;
    public QuizItemDao quizItemDao;
    public QuizParamDao quizParamDao;
    public QuizSession achievementChecker;
    public AchievementDialogFragment achievementDialog;

    /**
     * currentItem is the element of quizItems at the index last passed to loadCard, and
     * recordAnswer writes the answer into it.
     */
    public QuizItem currentItem;
    public int currentIndex;

    /**
     * Reset to false by every loadCard; outside code sets and reads it through setCardLocked and
     * isCardLocked.
     */
    public boolean cardLocked;

    public QuizState state;

    /**
     * Bridges are keyed by the WebView's hash code, so onCreateView creates a new bridge only for
     * a WebView it has not registered before.
     */
    public final SparseArray<JsBridge> javascriptBridges = new SparseArray<>(10);

    /**
     * Exposed to page script under the name Android. Methods marked JavascriptInterface are called
     * on a WebView thread rather than the main thread, so each action is posted to handler.
     * handler is bound to the thread that builds the bridge, which is the main thread inside
     * onCreateView.
     */
    public class JsBridge {
        public final WebView webView;
        public final Handler handler;

        public JsBridge(WebView webView) {
            handler = new Handler();
            this.webView = webView;
        }

        @JavascriptInterface
        public void showPopup(final int id, final int number) {
            handler.post(new ShowPopupRunnable(this, id, number));
        }

        @JavascriptInterface
        public void verifyTest(final boolean isTest) {
            handler.post(new VerifyTestRunnable(this, isTest));
        }

        @JavascriptInterface
        public void next() {
            handler.post(new NextRunnable(this));
        }

        @JavascriptInterface
        public void quit() {
            handler.post(new QuitRunnable(this));
        }

        /**
         * Answers synchronously instead of posting, because the script needs the return value.
         * With five chosen items it returns true once currentIndex is 4.
         */
        @JavascriptInterface
        public boolean lastQuestion() {
            return DoasQuizFragment.getCurrentIndex(DoasQuizFragment.this) == DoasQuizFragment.getQuizItems(DoasQuizFragment.this).size() - 1;
        }

        @JavascriptInterface
        public void score() {
            handler.post(new ScoreRunnable(this));
        }
    }

    /**
     * For an item not yet learned, the answer becomes its learned flag and its attempt count rises
     * by one before the row is written. For an item already learned, the row is written first and
     * only the in-memory flag then takes the answer, so the stored flag stays set and attempts do
     * not change. SQL failures are only printed, and the rest of the method still runs.
     */
    public static void recordAnswer(DoasQuizFragment instance, boolean correct) {
        instance.currentItem.setAnswerTime(System.currentTimeMillis());
        if (!instance.currentItem.isLearned()) {
            instance.currentItem.setLearned(correct);
            instance.currentItem.setAttempts(instance.currentItem.getAttempts() + 1);
            try {
                instance.quizItemDao.update(instance.currentItem);
            } catch (SQLException e) {
                e.printStackTrace();
            }
        } else {
            try {
                instance.quizItemDao.update(instance.currentItem);
            } catch (SQLException e) {
                e.printStackTrace();
            }
            instance.currentItem.setLearned(correct);
        }
        // The learned count is queried from the DAO across all stored items, not only this round,
        // and reaches the activity only if it implements ProgressListener.
        int count = instance.countLearned();
        if (instance.getActivity() instanceof ProgressListener) {
            ((ProgressListener) instance.getActivity()).update(count);
        }

        // Achievements are checked only after a correct answer, using the learned count and the
        // item just answered.
        if (correct) {
            instance.showAchievements(instance.achievementChecker.checkAchievements(count, instance.currentItem));
        }


    }

    /**
     * Counts the in-memory learned flags of this round's items, so it reflects recordAnswer's
     * in-memory changes as well. For example, five items with three flagged give 3.
     */
    public static int countCorrect(DoasQuizFragment instance) {
        int count = 0;
        for (QuizItem quizItem : instance.quizItems) {
            if (quizItem.isLearned()) {
                count++;
            }
        }
        return count;
    }

    /**
     * currentIndex must be within 0 to 4 to match the five drawables.
     */
    public static void showProgressImage(DoasQuizFragment instance) {
        instance.progressImage.setVisibility(View.VISIBLE);
        instance.progressImage.setImageResource(instance.progressDrawables[instance.currentIndex]);
    }

    public final int countLearned() {
        return quizItemDao.queryLearned().size();
    }

    @SuppressLint("SetJavaScriptEnabled")
    public final void loadCard(int index) {
        cardLocked = false;

        // Every card load adds one to the stored quiz count, not every round, so a five-card round
        // adds five.
        QuizParam param = quizParamDao.getParam();
        param.setQuizCount(1 + param.getQuizCount());
        try {
            quizParamDao.update(param);
        } catch (SQLException e) {
            e.printStackTrace();
        }

        currentItem = quizItems.get(index);

        // generate html
        CardHtmlBuilder htmlBuilder = new CardHtmlBuilder(LaunchApplication.instance, dictionary);
        try {
            dictionary.selectList(currentItem.getListIndex());
            dictionary.refreshList();
            WordItem item = dictionary.getWordItem(currentItem.getListIndex(), currentItem.getWordIndex());
            // These flags shape the word item into a quiz card before it is appended to the
            // builder's writer.
            item.setShowSound(false);
            item.setQuizMode(true);
            item.setShowPronunciation(false);
            item.setShowExamples(false);
            item.setShowHeader(false);
            item.getDisplayOptions().highlighted = false;
            item.quizCard = true;
            htmlBuilder.writer.append(item);


            dictionary.getEngine().renderer.htmlBuilder = htmlBuilder;
            dictionary.openEntry(dictionary.findEntry(item.getEntryKey()));

            dictionary.renderArticle(item.getArticleId());
            dictionary.getEngine().renderer.htmlBuilder = null;
        } catch (Exception e) {
            dictionary.getEngine().renderer.htmlBuilder = null;
            Log.e("quiz", "startGame: ", e);
        }

        String html = htmlBuilder.getHtml();

        // Enables WebView content debugging only when the application flag marks the build as
        // debuggable; the setting applies to every WebView in the process.
        WebView.setWebContentsDebuggingEnabled((getContext().getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0);

        // These settings are reapplied for each card, while JavaScript itself is enabled once in
        // onCreateView.
        WebSettings settings = cardWebView.getSettings();
        settings.setRenderPriority(WebSettings.RenderPriority.HIGH);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setDomStorageEnabled(true);
        settings.setLoadWithOverviewMode(true);
        settings.setUseWideViewPort(true);
        settings.setBuiltInZoomControls(true);
        settings.setDisplayZoomControls(false);
        settings.setSupportZoom(true);
        settings.setDefaultTextEncodingName("utf-8");

        cardWebView.setFocusableInTouchMode(false);
        cardWebView.setFocusable(true);
        cardWebView.loadDataWithBaseURL("shdd:/clear", html, "text/html", "utf-8", null);

        cardWebView.setWebViewClient(new CardWebViewClient(this));
    }

    @Override
    @SuppressLint("AddJavascriptInterface")
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.doas_quiz_fragment, null);
        getActivity().setTitle(R.string.take_a_quiz);

        cardWebView = rootView.findViewById(R.id.card_webview_one);

        WebSettings settings = cardWebView.getSettings();
        // JavaScript must be enabled for the page to call JsBridge.
        settings.setJavaScriptEnabled(true);

        if (javascriptBridges.get(cardWebView.hashCode()) == null) {
            javascriptBridges.put(cardWebView.hashCode(), new JsBridge(cardWebView));
        }

        // Registered before any card is loaded, because an interface added this way is visible to
        // script only from the next page load on.
        cardWebView.addJavascriptInterface(javascriptBridges.get(cardWebView.hashCode()), "Android");

        cardFrame = rootView.findViewById(R.id.card_frame);
        wellDoneLayout = rootView.findViewById(R.id.well_done_layout);
        scoreTextView = rootView.findViewById(R.id.score_text_view);

        progressImage = rootView.findViewById(R.id.progress);

        progressDrawables = new int[]{
                R.drawable.progress_1,
                R.drawable.progress_2,
                R.drawable.progress_3,
                R.drawable.progress_4,
                R.drawable.progress_5
        };
        // The current dictionary is captured once per view creation; loadCard selects lists and
        // renders entries from it.
        dictionary = LaunchApplication.instance.getDictionaryManager().getCurrentEntry().dictionary;

        quizItemDao = DaoProvider.from(getContext()).getQuizItemDao();

        rootView.findViewById(R.id.quiz_home).setOnClickListener(new HomeClickListener(this));

        rootView.findViewById(R.id.another).setOnClickListener(new AnotherClickListener(this));

        quizParamDao = DaoProvider.from(getContext()).getQuizParamDao();

        // The checker gets the achievement DAO, the param DAO and the total count of stored items,
        // which is taken once here.
        achievementChecker = new QuizSession(DaoProvider.from(getContext()).getAchievementDao(), quizParamDao, quizItemDao.queryAll().size());
        achievementDialog = new AchievementDialogFragment();

        // startQuiz runs last because it uses the WebView, progress image, layouts, DAOs and
        // dictionary assigned above.
        startQuiz();
        return rootView;
    }

    public final void showAchievements(List<AchievementItem> items) {
        // An empty list shows nothing.
        if (items.size() == 0) {
            return;
        }
        achievementDialog.position = 0;
        achievementDialog.achievements = items;
        achievementDialog.achievement = items.get(achievementDialog.position);
        // The same dialog object is reused, and showing a fragment that is already added fails, so
        // a visible instance is dismissed first.
        if (achievementDialog.isAdded()) {
            achievementDialog.dismiss();
        }
        achievementDialog.show(getFragmentManager(), "dialog");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Declares that this fragment takes part in the options menu.
        setHasOptionsMenu(true);
    }

    public void startQuiz() {
        // Reloaded every round so that results written since the previous round are taken into
        // account.
        allQuizItems = quizItemDao.queryAll();
        currentIndex = 0;
        // Loading a blank page clears the previous card while the new round is prepared.
        cardWebView.loadUrl("about:blank");

        progressImage.setVisibility(View.VISIBLE);
        progressImage.setImageResource(progressDrawables[currentIndex]);

        quizItems = new ArrayList<>();

        // When fewer than five unlearned items remain, all of them are taken first, in stored
        // order. Example: with ten items of which three are unlearned, those three are taken and
        // the draws need two more. Every unlearned item is already chosen, so only test mode, the
        // day-idle tier after twenty draws or the any-item tier after thirty can add learned
        // items.
        if (allQuizItems.size() - quizItemDao.queryLearned().size() < 5) {
            for (QuizItem quizItem : allQuizItems) {
                if (!quizItem.isLearned()) {
                    quizItems.add(quizItem);
                }
            }
        }

        // i counts draws, not additions, and the thresholds below compare it with the item count.
        int i = 0;
        // Random draws that loosen the rules as attempts grow: first unlearned items not answered
        // for an hour, after size draws any unlearned, after twice size items idle for a day,
        // after three times size anything not yet chosen. Test mode accepts any new item. With
        // fewer than five items in total, all of them are taken.
        while (quizItems.size() < Math.min(5, allQuizItems.size())) {
            // The target never exceeds the item count, so an unchosen item always exists; past
            // three times the size any such draw succeeds, and the loop ends.
            i++;
            // Math.random() returns values below 1, so index ranges from 0 to size minus 1.
            int index = (int) (Math.random() * allQuizItems.size());
            // Idle times of one hour and one day are counted from the last answer.
            if (allQuizItems.get(index).getAnswerTime() + DateUtils.HOUR_IN_MILLIS < System.currentTimeMillis() && !allQuizItems.get(index).isLearned() && !quizItems.contains(allQuizItems.get(index))
                    || i > allQuizItems.size() && !allQuizItems.get(index).isLearned() && !quizItems.contains(allQuizItems.get(index))
                    || i > allQuizItems.size() * 2 && allQuizItems.get(index).getAnswerTime() + DateUtils.DAY_IN_MILLIS < System.currentTimeMillis() && !quizItems.contains(allQuizItems.get(index))
                    || LaunchApplication.isTestMode() && !quizItems.contains(allQuizItems.get(index))
                    || i > allQuizItems.size() * 3 && !quizItems.contains(allQuizItems.get(index))) {
                quizItems.add(allQuizItems.get(index));
            }
        }
        // The round is marked running before the first card loads; the activity's back and home
        // handling reads this state.
        state = QuizState.IN_PROGRESS;
        wellDoneLayout.setVisibility(View.GONE);
        cardFrame.setVisibility(View.VISIBLE);
        // The first card is always at index 0, matching the currentIndex reset above.
        loadCard(0);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // COMPLETE stops the activity from asking for confirmation once the view is gone, and the
        // WebView is blanked.
        state = QuizState.COMPLETE;
        cardWebView.loadUrl("about:blank");
    }

    @Override
    public void onResume() {
        super.onResume();

        BannerController bannerController = AppSession.getInstance().getBannerController();
        if (bannerController != null) {
            bannerController.bind(true, rootView);
        }
    }

    public static void loadCardAt(DoasQuizFragment fragment, int index) {
        fragment.loadCard(index);
    }

    /**
     * Like setCardLocked, returns the value it assigns.
     */
    public static QuizState setState(DoasQuizFragment fragment, QuizState state) {
        fragment.state = state;
        return state;
    }

    public static Dictionary getDictionary(DoasQuizFragment fragment) {
        return fragment.dictionary;
    }

    public static void displayAchievements(DoasQuizFragment fragment, List<AchievementItem> items) {
        fragment.showAchievements(items);
    }

    public static QuizParamDao getQuizParamDao(DoasQuizFragment fragment) {
        return fragment.quizParamDao;
    }

    public static boolean setCardLocked(DoasQuizFragment fragment, boolean cardLocked) {
        fragment.cardLocked = cardLocked;
        return cardLocked;
    }

    public static ViewGroup getWellDoneLayout(DoasQuizFragment fragment) {
        return fragment.wellDoneLayout;
    }

    public static FrameLayout getCardFrame(DoasQuizFragment fragment) {
        return fragment.cardFrame;
    }

    public static ImageView getProgressImage(DoasQuizFragment fragment) {
        return fragment.progressImage;
    }

    public static TextView getScoreTextView(DoasQuizFragment fragment) {
        return fragment.scoreTextView;
    }

    public static QuizSession getAchievementChecker(DoasQuizFragment fragment) {
        return fragment.achievementChecker;
    }

    public static int getCurrentIndex(DoasQuizFragment fragment) {
        return fragment.currentIndex;
    }

    /**
     * Pre-increment returns the new index; for example, 0 becomes 1 and 1 is returned.
     */
    public static int incrementCurrentIndex(DoasQuizFragment fragment) {
        return ++fragment.currentIndex;
    }

    public static ArrayList<QuizItem> getQuizItems(DoasQuizFragment fragment) {
        return fragment.quizItems;
    }

    public static boolean isCardLocked(DoasQuizFragment fragment) {
        return fragment.cardLocked;
    }

    public QuizState getState() {
        return state;
    }

    /**
     * recordAnswer calls this with the learned count only when the hosting activity implements it.
     */
    public interface ProgressListener {
        void update(int progress);
    }

    /**
     * IN_PROGRESS is set by startQuiz, and COMPLETE by onDestroyView or through setState.
     */
    public enum QuizState {
        IN_PROGRESS,
        COMPLETE,
    }
}
