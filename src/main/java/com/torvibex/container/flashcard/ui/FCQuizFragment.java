/*
 * Runs a flashcard quiz: cards are taken one at a time from a CardBox, each card's front HTML is
 * requested asynchronously and shown in one WebView, and the back HTML is preloaded into a second
 * WebView. Turning a card plays a two-stage 3D flip that swaps which WebView is visible. The
 * answer buttons record stats, save the flashcards and advance to the next card. Fields such as
 * currentCard, currentHtml, quizState and savedState are shared across callbacks. Starting or
 * restarting plays a fade-in whose listener calls resumeOrStart when it ends. Saved state keeps a
 * snapshot, the quiz state and the entry ids, and a QuizSession is stopped on save and started
 * again on resume.
 */
package com.torvibex.container.flashcard.ui;

import android.annotation.SuppressLint;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.app.Fragment;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationUtils;
import android.view.animation.DecelerateInterpolator;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.duden.container.R;
import com.torvibex.ActionBarActivity;
import com.torvibex.MainNavDrawerActivity;
import com.torvibex.container.AdBanner;
import com.torvibex.container.flashcard.QuizSession;
import com.torvibex.container.flashcard.data.FCArticle;
import com.torvibex.container.flashcard.data.FCCardEntry;
import com.torvibex.container.flashcard.quiz.CardBox;
import com.torvibex.container.flashcard.quiz.CardHtmlListener;
import com.torvibex.container.flashcard.quiz.QuizCard;
import com.torvibex.container.flashcard.quiz.QuizSnapshot;
import com.torvibex.container.util.LayoutResolver;
import com.torvibex.dictionary.LaunchApplication;
import com.slovoed.branding.Branding;
import com.slovoed.core.WordItem;
import com.slovoed.translation.SoundPlayer;
import com.slovoed.widget.Rotate3dAnimation;

public class FCQuizFragment extends Fragment implements OnClickListener, CardHtmlListener {
  private Animation fadeOutAnimation;

  /**
   * COMPLETE is set once the box has no next card or every quiz card has been deleted;
   * onConfigurationChanged does nothing in that state.
   */
  public enum QuizState {
    IN_PROGRESS, COMPLETE
  }

  private Animation fadeInAnimation;
  /**
   * Last requested delete state, reapplied to a freshly inflated menu item; it only changes while
   * the delete item exists.
   */
  private boolean deleteEnabled;
  /**
   * Uses the same fade_in resource as fadeInAnimation but a duration from an integer resource; it
   * is used for the result page and for the buttons once a side is shown.
   */
  private Animation fadeInLongAnimation;
  private QuizButtonsPanel buttonsPanel;

  /**
   * Enables JavaScript and exposes a JsBridge to the page as "Android". Bridges are cached by the
   * WebView's hash code, so setting up the same WebView again reuses its bridge.
   */
  @SuppressLint({"SetJavaScriptEnabled", "AddJavascriptInterface"})
  private void setupWebView(final WebView wv) {
    wv.getSettings().setJavaScriptEnabled(true);

    // One bridge per WebView, keyed by its hash code
    if (bridges.get(wv.hashCode()) == null)
      bridges.put(wv.hashCode(), new JsBridge(wv));

    wv.addJavascriptInterface(bridges.get(wv.hashCode()), "Android");
  }

  private Handler mainHandler;
  private View contentView;
  private QuizState quizState;

  private WebView frontWebView;
  private WebView backWebView;
  private View cardFrame;
  private WordItem currentWord;
  private QuizCard currentCard;
  private MenuItem soundMenuItem, deleteMenuItem;

  private QuizCardPanel cardViewHelper;
  private CardBox cardBox;

  /**
   * Result of requestFront; when it is false a delayed progress indicator is scheduled.
   */
  private boolean pendingLoad;

  /**
   * Null for a fresh quiz, which makes resumeOrStart pick the next card; non-null means the
   * current card's state is restored. restartQuiz clears it.
   */
  private Bundle savedState;

  private View progressBar;
  /**
   * True only after the delayed task has actually shown the bar, so hideProgress plays the
   * fade-out only in that case.
   */
  private boolean progressShown;

  /**
   * HTML most recently loaded or preloaded; between the front callback and the back load it
   * briefly holds the back side's HTML.
   */
  private String currentHtml;

  private QuizSession cardSession;

  {
    mainHandler = new Handler();
    showProgressTask = new Runnable() {

      @Override
      public void run() {
        // The bar is null until onCreateView has run.
        if (progressBar != null) {
          progressShown = true;
          progressBar.setVisibility(View.VISIBLE);
          progressBar.startAnimation(fadeInAnimation);
        }
      }
    };
  }

  private Runnable showProgressTask;
  private View bulletsPanel;

  /**
   * Drives the start fade: when it ends, the panels become visible and the quiz starts or resumes.
   */
  private AnimationListener quizStartListener = new AnimationListener() {

    @Override
    public void onAnimationStart(Animation animation) {
      setDeleteEnabled(false);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
      bulletsPanel.clearAnimation();
      bulletsPanel.setVisibility(View.VISIBLE);
      cardFrame.setVisibility(View.VISIBLE);
      // Detaches itself so later uses of fadeInAnimation, by the progress bar and the buttons, do
      // not restart the quiz.
      fadeInAnimation.setAnimationListener(null);
      resumeOrStart(savedState);
    }
  };

  @Override
  public void onHtmlReady(String html, QuizCard.Side side, QuizCard caller, boolean firstTime) {
    // In any case it's time to hide the wait indicator
    hideProgress();

    if (side.equals(QuizCard.Side.FRONT)) {
      BackSidePreloader preloader = new BackSidePreloader();
      frontWebView.setWebViewClient(preloader);
      frontWebView.loadDataWithBaseURL("shdd:/card", currentHtml = html, "text/html", "utf-8", null);
      caller.setState(QuizCard.State.SHOWING_FRONT_SIDE);

      cardViewHelper.setAnimationListener(preloader);
      caller.requestBack(preloader);
    }

    // The back WebView handles sound links whichever side arrived.
    backWebView.setWebViewClient(new SoundLinkClient());
  }

  @Override
  public void onPrepareOptionsMenu(Menu menu) {
    menu.setGroupVisible(R.id.export_group, false);
    menu.setGroupVisible(R.id.import_group, false);
    super.onPrepareOptionsMenu(menu);
  }

  @Override
  public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
    super.onCreateOptionsMenu(menu, inflater);

    // The quiz menu is inflated unless the host's navigation drawer is open. If it is not
    // inflated, soundMenuItem and deleteMenuItem keep their previous values.
    if (!(getActivity() instanceof MainNavDrawerActivity) || ((MainNavDrawerActivity) getActivity()).getNavDrawer() == null
        || !((MainNavDrawerActivity) getActivity()).getNavDrawer().isDrawerOpen()) {

      inflater.inflate(R.menu.flashcard_quiz, menu);
      soundMenuItem = menu.findItem(R.id.sound);
      deleteMenuItem = menu.findItem(R.id.delete);
      // Reapplies the stored delete state and the sound visibility to the newly found items.
      setDeleteEnabled(deleteEnabled);
      updateSoundButton(true);
    }
  }

  /**
   * Records the answer and advances. For example, answering true adds one to both shows and right,
   * while false adds one to shows only. The card is marked COMPLETE and saved before displayState
   * moves on.
   */
  private void completeCard(boolean answer) {
    currentCard.setAnswer(answer);
    currentCard.getStats().setLastTime(System.currentTimeMillis());
    currentCard.getStats().incrementShows();

    if (answer == true) {
      currentCard.getStats().incrementRight();
    }

    currentCard.setState(QuizCard.State.COMPLETE);
    buttonsPanel.getView().setVisibility(View.INVISIBLE);
    setDeleteEnabled(false);
    LaunchApplication.getInstance().getController().getFlashcards().save();
    displayState();
  }

  /**
   * The sound item plays the current word, and delete asks for confirmation before running
   * doOnConfirm.
   */
  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    // soundMenuItem is null while the quiz menu has not been inflated.
    if (soundMenuItem != null && item.getItemId() == soundMenuItem.getItemId()) {
      LaunchApplication.getInstance().getController().playSound(currentWord);
    } else if (item.getItemId() == R.id.delete) {

      Runnable doOnConfirm = new Runnable() {
        // Takes the card out of the quiz and out of the box. The entry itself is deleted only when
        // it has no other cards. If no quiz cards remain, the host activity is notified or
        // finished; otherwise the view is reset and the next card is shown.
        @Override
        public void run() {
          currentCard.markDeleted();

          currentCard.getStats().setInQuiz(false);
          currentCard.getStats().setLearned(false);
          currentCard.getStats().setLastTime(System.currentTimeMillis());

          cardBox.remove(currentCard);

          if (!currentCard.getEntry().hasOtherCards()) {
            LaunchApplication.getInstance().getController().getFlashcards().delete(currentCard.getEntry().getId());
          }

          LaunchApplication.getInstance().getController().getFlashcards().save();

          if (LaunchApplication.getInstance().getController().getFlashcards().getQuizCards().isEmpty()) {
            quizState = FCQuizFragment.QuizState.COMPLETE;
            if (getActivity() instanceof FCMainActivity) {
              ((FCMainActivity) getActivity()).onAllCardsDeleted();
            } else {
              getActivity().finish();
            }
          }

          else {
            // Empties the front page and currentHtml before the next card loads.
            frontWebView.loadDataWithBaseURL("shdd:/card", currentHtml = "", "text/html", "utf-8", null);
            hideProgress();
            cardViewHelper.reset();
            buttonsPanel.getView().setVisibility(View.INVISIBLE);
            displayState();
            setDeleteEnabled(false);
          }
        }
      };

      Branding.getInstance().confirmDelete(getActivity(), doOnConfirm);
    } else {
      return super.onOptionsItemSelected(item);
    }

    return true;
  }

  /**
   * For MANY_CARDS_FOR_ARTICLE entries the article comes from the card's stats, otherwise from the
   * entry. The word is then looked up by the article's dictionary id, list index and word index.
   */
  private WordItem findWordItem() {
    FCArticle fcArticle = null;
    if (FCCardEntry.Mode.MANY_CARDS_FOR_ARTICLE == currentCard.getEntry().getArticleMode()) {
      fcArticle = currentCard.getStats().getArticle();
    } else {
      fcArticle = currentCard.getEntry().getArticle();
    }

    return LaunchApplication.getInstance().getController().getDictionary(fcArticle.dictionaryId)
        .getWordItem(fcArticle.listIndex, fcArticle.wordIndex, false, true);
  }

  @Override
  public void onConfigurationChanged(Configuration newConfig) {
    super.onConfigurationChanged(newConfig);

    // With no card yet, the start listener's end is run directly so the quiz starts without
    // waiting for the fade. With the back showing, the frame's transform is cleared and the back
    // is re-requested into the front WebView.
    if (quizState != QuizState.COMPLETE) {
      if (currentCard == null) { // no card has been shown yet
        quizStartListener.onAnimationEnd(fadeInAnimation);
      } else {
        if (currentCard.getState() == QuizCard.State.SHOWING_BACK_SIDE) {
          frontWebView.setVisibility(View.VISIBLE);
          backWebView.setVisibility(View.INVISIBLE);
          cardFrame.clearAnimation();
          showBackSide();
        }
      }
    }
  }

  public QuizState getQuizState() {
    return quizState;
  }

  /**
   * Builds a new CardBox from the old one, new button and card panels, and a new session, then
   * replays the start fade. Because savedState is null, the fade's end calls displayState.
   */
  public void restartQuiz() {
    savedState = null;
    buttonsPanel = new QuizButtonsPanel(this, contentView);
    buttonsPanel.setState(QuizCard.State.WAIT_FOR_SHOW);
    buttonsPanel.getView().setVisibility(View.INVISIBLE);

    cardBox = new CardBox(cardBox);
    quizState = QuizState.IN_PROGRESS;
    cardViewHelper = new QuizCardPanel(contentView, cardBox);
    frontWebView.loadDataWithBaseURL("shdd:/card", "", "text/html", "utf-8", null);

    // The previous session is stopped before a new one starts.
    if (cardSession != null)
      cardSession.stop();
    cardSession = QuizSession.start();
    cardSession.setCards(cardBox.getCards());
    cardFrame.setVisibility(View.INVISIBLE);

    fadeInAnimation.setAnimationListener(quizStartListener);
    bulletsPanel.setVisibility(View.INVISIBLE);
    bulletsPanel.startAnimation(fadeInAnimation);
    cardFrame.startAnimation(fadeInAnimation);
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    savedState = savedInstanceState;

    setHasOptionsMenu(true);

    loadAnimations();

    contentView = inflater.inflate(R.layout.mflashcard_exercise_view, container, false);

    bulletsPanel = contentView.findViewById(R.id.quiz_panel_bullets);

    progressBar = contentView.findViewById(R.id.progressBar);

    buttonsPanel = new QuizButtonsPanel(this, contentView);
    buttonsPanel.setState(QuizCard.State.WAIT_FOR_SHOW);
    buttonsPanel.getView().setVisibility(View.INVISIBLE);

    cardFrame = contentView.findViewById(R.id.card_frame);

    int webViewBackground = getResources().getColor(R.color.fc_card_webview_background);

    frontWebView = (WebView) contentView.findViewById(R.id.card_webview_one);
    setupWebView(frontWebView);
    frontWebView.setBackgroundColor(webViewBackground);
    frontWebView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);

    backWebView = ((WebView) contentView.findViewById(R.id.card_webview_two));
    setupWebView(backWebView);
    backWebView.setBackgroundColor(webViewBackground);
    backWebView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);

    savedState = savedInstanceState;

    // Fresh start takes all quiz cards; a restore rebuilds the box from the snapshot and the cards
    // found by the saved entry ids. The keys must match saveState.
    if (savedState == null) {
      cardBox = new CardBox(LaunchApplication.getInstance().getController().getFlashcards().getQuizCards());
      quizState = QuizState.IN_PROGRESS;
    } else {
      QuizSnapshot quiz = (QuizSnapshot) savedState.getSerializable("STATE_KEY_QUIZ");

      long[] ids = savedState.getLongArray("STATE_KEY_CARD_BOX_IDS");
      cardBox = new CardBox(quiz, LaunchApplication.getInstance().getController().getFlashcards().getCards(ids));
      quizState = (QuizState) savedState.getSerializable("STATE_KEY_FRAGMENT_STATE");
    }

    cardViewHelper = new QuizCardPanel(contentView, cardBox);

    frontWebView.loadDataWithBaseURL("shdd:/card", "", "text/html", "utf-8", null);
    backWebView.loadDataWithBaseURL("shdd:/card", "", "text/html", "utf-8", null);

    cardSession = QuizSession.start();
    cardSession.setCards(cardBox.getCards());

    // The quiz begins in quizStartListener once this fade ends.
    cardFrame.setVisibility(View.INVISIBLE);
    fadeInAnimation.setAnimationListener(quizStartListener);
    bulletsPanel.setVisibility(View.INVISIBLE);
    bulletsPanel.startAnimation(fadeInAnimation);
    cardFrame.startAnimation(fadeInAnimation);

    showBanner();

    return contentView;
  }

  @Override
  public void onSaveInstanceState(Bundle outState) {
    // The session is stopped on save; the next onCreateView or onResume starts a new one.
    if (cardSession != null)
      cardSession.stop();
    cardSession = null;
    super.onSaveInstanceState(outState);
    saveState(outState);
  }

  /**
   * Writes the three keys read back in onCreateView. For example, a box whose cards have entry ids
   * 7, 9 and 12 stores {7, 9, 12}; cards sharing an entry add the same id more than once.
   */
  public void saveState(Bundle outState) {
    outState.putSerializable("STATE_KEY_QUIZ", cardBox.getSnapshot());
    outState.putSerializable("STATE_KEY_FRAGMENT_STATE", quizState);

    long[] cardBoxIds = new long[cardBox.getCards().size()];
    int cardIndex = 0;
    for (QuizCard card : cardBox.getCards()) {
      cardBoxIds[cardIndex] = card.getEntry().getId();
      cardIndex++;
    }

    outState.putLongArray("STATE_KEY_CARD_BOX_IDS", cardBoxIds);
  }

  @Override
  public void onResume() {
    super.onResume();
    // The session is null after onSaveInstanceState, so one is started again here.
    if (cardSession == null) {
      cardSession = QuizSession.start();
      cardSession.setCards(cardBox.getCards());
    }

    showBanner();
  }

  private void showBanner() {
    AdBanner ad = Branding.getInstance().getAdBanner();
    if (ad != null)
      ad.attach(true, contentView);
  }

  /**
   * Requests the back side of the current card and shows it in the front web view
   */
  public void showBackSide() {
    // Clears the panel listener so a front-side preloader no longer reacts to animation ends. The
    // back HTML is then loaded into the front WebView.
    cardViewHelper.setAnimationListener(null);
    currentCard.requestBack(new CardHtmlListener() {
      @Override
      public void onHtmlReady(String html, QuizCard.Side side, QuizCard caller, boolean firstTime) {
        frontWebView.setWebViewClient(new SoundLinkClient());
        frontWebView.loadDataWithBaseURL("shdd:/card", currentHtml = html, "text/html", "utf-8", null);
        setDeleteEnabled(true);
      }
    });
  }

  @Override
  public void onClick(View v) {
    // Clicks are ignored while the host blocks input; the cast requires an ActionBarActivity host.
    if (!((ActionBarActivity) getActivity()).isInputBlocked()) {
      switch (v.getId()) {
      case R.id.btn_positive_quiz:
        completeCard(true);
        break;

      case R.id.btn_negative_quiz:
        completeCard(false);
        break;

      case R.id.btn_turn_card_quiz:
        turnCard();
        break;

      case R.id.btn_repeat_quiz:
        restartQuiz();
        break;
      }
    }
  }

  /**
   * The two fade-ins are loaded separately so the long duration and any listener on one do not
   * affect the other.
   */
  private void loadAnimations() {
    fadeInAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.fade_in);
    fadeInLongAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.fade_in);
    fadeInLongAnimation.setDuration(getResources().getInteger(R.integer.flashcard_long_fade_duration));
    fadeOutAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.fade_out);
  }

  private void displayState() {
    // Clearing drops the flip's fill-after transform so the next card is not left rotated.
    cardFrame.clearAnimation();

    backWebView.setVisibility(View.INVISIBLE);
    frontWebView.setVisibility(View.VISIBLE);

    // Either shows the next card, or ends the quiz: sound hidden, buttons hidden for an empty box
    // or set to COMPLETE otherwise, delete disabled, and the result page shown.
    if (cardBox.hasNext()) {
      currentCard = cardBox.next();
      currentWord = findWordItem();
      updateSoundButton(true);

      showCardWhenReady(currentCard);
    } else {
      cardViewHelper.setAnimationListener(null);
      currentCard = null;
      currentWord = null;
      updateSoundButton(false);

      if (cardBox.getCards().isEmpty()) {
        buttonsPanel.getView().setVisibility(View.INVISIBLE);

      } else {
        buttonsPanel.setState(QuizCard.State.COMPLETE, fadeInAnimation);
      }

      setDeleteEnabled(false);
      quizState = FCQuizFragment.QuizState.COMPLETE;
      showResultPage(cardBox);
    }
  }

  /**
   * Restores the current card by its state. A COMPLETE card goes to displayState and returns early
   * because that method sets the word and buttons itself.
   */
  private void resumeQuiz() {
    frontWebView.setVisibility(View.VISIBLE);
    backWebView.setVisibility(View.INVISIBLE);

    if (cardBox.getCards().isEmpty()) {
      displayState();
    } else {
      currentCard = cardBox.current();
      switch (currentCard.getState()) {

      case WAIT_FOR_SHOW:
      case SHOWING_FRONT_SIDE:
        showCardWhenReady(currentCard);
        break;

      case SHOWING_BACK_SIDE:
        showBackSide();
        break;

      case COMPLETE:
        displayState();
        return;
      default:
        break;
      }
      currentWord = findWordItem();
      updateSoundButton(true);
      buttonsPanel.setState(currentCard.getState(), fadeInAnimation);
    }
  }

  private void showCardWhenReady(QuizCard card) {
    // When requestFront returns false, a progress bar is scheduled and delete is disabled until
    // the HTML arrives.
    pendingLoad = card.requestFront(this);

    if (!pendingLoad) {
      scheduleProgress();
      setDeleteEnabled(false);
    }
  }

  /**
   * Removing pending posts keeps only one delayed show. If hideProgress runs within 500 ms, the
   * bar never appears.
   */
  private void scheduleProgress() {
    mainHandler.removeCallbacks(showProgressTask);
    progressShown = false;
    mainHandler.postDelayed(showProgressTask, 500);
  }

  private void hideProgress() {
    mainHandler.removeCallbacks(showProgressTask);
    progressBar.setVisibility(View.INVISIBLE);
    if (progressShown) {
      progressShown = false;
      progressBar.startAnimation(fadeOutAnimation);
    }
  }

  /**
   * Second half of the flip. The back WebView becomes visible and the rotation picks up where the
   * first half's 0F–90F ends. The depth argument is 0.7 of the frame width, e.g. 420 for a
   * 600-pixel frame, centred at (300, height/2).
   */
  private final class ShowBackSideRunnable implements Runnable {

    @Override
    public void run() {
      float centerX = cardFrame.getWidth() / 2.0F;
      float centerY = cardFrame.getHeight() / 2.0F;

      frontWebView.setVisibility(View.INVISIBLE);
      backWebView.setVisibility(View.VISIBLE);
      backWebView.requestFocus();

      Animation flipBack = null;
      flipBack = new Rotate3dAnimation(90F, 180F, centerX, centerY, cardFrame.getWidth() * 0.7F, false);
      flipBack.setDuration(300);
      flipBack.setFillAfter(true);
      flipBack.setInterpolator(new DecelerateInterpolator());
      flipBack.setAnimationListener(flipBackListener);
      cardFrame.startAnimation(flipBack);
    }
  }

  /**
   * Ends the first half by posting the second, so it starts after this callback returns.
   */
  private final class FlipFrontListener implements AnimationListener {

    @Override
    public void onAnimationStart(Animation animation) {

    }

    @Override
    public void onAnimationRepeat(Animation animation) {

    }

    @Override
    public void onAnimationEnd(Animation animation) {
      cardFrame.post(new ShowBackSideRunnable());
    }
  }

  /**
   * At the start of the second half the card becomes SHOWING_BACK_SIDE and the buttons switch to
   * that state; delete is re-enabled when the flip ends.
   */
  private AnimationListener flipBackListener = new AnimationListener() {

    @Override
    public void onAnimationStart(Animation animation) {
      setDeleteEnabled(false);

      currentCard.setState(QuizCard.State.SHOWING_BACK_SIDE);
      buttonsPanel.setState(currentCard.getState(), fadeInLongAnimation);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {

    }

    @Override
    public void onAnimationEnd(Animation animation) {
      setDeleteEnabled(true);
    }
  };

  /**
   * Loads the back side into the back web view once the front page has finished loading,
   * the animation has ended and the back side html has arrived
   */
  private class BackSidePreloader extends SoundLinkClient implements AnimationListener, CardHtmlListener {
    private boolean pageFinished = false;
    private boolean animationEnded = false;
    private boolean backHtmlReady = false;

    private BackSidePreloader() {
      super();
    }

    private void loadBackIfReady() {
      if (pageFinished && animationEnded && backHtmlReady) {
        // currentHtml holds the back HTML at this point, set in onHtmlReady.
        backWebView.loadDataWithBaseURL("shdd:/card", currentHtml, "text/html", "utf-8", null);
        buttonsPanel.setState(currentCard.getState(), fadeInLongAnimation);
        setDeleteEnabled(true);
      }
    }

    @Override
    public void onHtmlReady(String html, QuizCard.Side side, QuizCard caller, boolean firstTime) {
      // Only the back side's HTML is accepted.
      if (side != QuizCard.Side.BACK) {
        throw new IllegalStateException("This method may listen for Back side html");
      }
      currentHtml = html;
      backHtmlReady = true;
      loadBackIfReady();
    }

    @Override
    public void onAnimationEnd(Animation animation) {
      animationEnded = true;
      loadBackIfReady();
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }

    @Override
    public void onAnimationStart(Animation animation) {
      setDeleteEnabled(false);
    }

    @Override
    public void onPageFinished(WebView view, String url) {
      pageFinished = true;
      loadBackIfReady();
    }
  }

  /**
   * Handles the sound links of the card pages
   */
  private class SoundLinkClient extends WebViewClient {

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {

      Uri uri = Uri.parse(url);
      String scheme = uri.getScheme();

      int wordListId = 0;
      try {
        wordListId = Integer.parseInt(uri.getPathSegments().get(0));
      } catch (Exception e) {
      }

      if (scheme.equals("sound")) {
        int soundIndex = Integer.valueOf(uri.getQueryParameter("id"));
        SoundPlayer.play(LaunchApplication.getInstance().getController(), wordListId, soundIndex);
      } else if (scheme.equals("extsnd")) {
        SoundPlayer.playExternal((ActionBarActivity) getActivity(), LaunchApplication.getInstance().getController(), uri,
            wordListId, uri.getQueryParameter("extDixtId"));
      }

      return true;
    }
  }

  /**
   * Holds one bridge per WebView, keyed by hash code.
   */
  private SparseArray<JsBridge> bridges = new SparseArray<JsBridge>();

  /**
   * JavaScript calls arrive off the main thread, so each method posts its work to a Handler bound
   * to the thread that created the bridge.
   */
  private class JsBridge {
    private final WebView webView;

    private JsBridge(WebView webView) {
      this.webView = webView;
    }

    private Handler handler = new Handler();

    @JavascriptInterface
    public void scrollToFirstHighLight(final int parentHeight, final int spanPaddingTop) {
      handler.post(new Runnable() {
        @Override
        public void run() {
          webView.loadUrl("javascript:scrollToFirstHighLight()");
        }
      });
    }

    @JavascriptInterface
    public void pronounce() {
      handler.post(new Runnable() {
        @Override
        public void run() {
          onOptionsItemSelected(soundMenuItem);
        }
      });
    }
  }

  /**
   * Does nothing before the menu is inflated, and swaps between the enabled and disabled delete
   * icons.
   */
  private void setDeleteEnabled(boolean enabled) {
    if (deleteMenuItem != null) {
      deleteEnabled = enabled;
      deleteMenuItem.setEnabled(deleteEnabled);
      int icon = deleteEnabled ? R.drawable.icn_delete : R.drawable.icn_delete_dis;
      deleteMenuItem.setIcon(LayoutResolver.getDrawable(getActivity(), icon));
    }
  }

  private void updateSoundButton(boolean enable) {
    if (soundMenuItem == null) {
      return;
    }
    // Shown only when enabled and the word has a sound index other than -1 and a sound, the sound
    // is neither hidden by branding nor locked.
    soundMenuItem.setVisible(enable
        && currentWord != null && currentWord.getSoundIndex() != -1 && currentWord.hasSound()
        && !Branding.getInstance().isSoundHidden() && !currentWord.isSoundLocked());
  }

  /**
   * Delete stays disabled until flipBackListener's end re-enables it.
   */
  private void turnCard() {
    startFlipAnimation();
    setDeleteEnabled(false);
  }

  /**
   * First half of the flip, accelerating. Fill-after keeps the frame at its end rotation until
   * ShowBackSideRunnable starts the second half.
   */
  private void startFlipAnimation() {
    float centerX = cardFrame.getWidth() / 2.0F;
    float centerY = cardFrame.getHeight() / 2.0F;
    Animation flip = new Rotate3dAnimation(0F, 90F, centerX, centerY, cardFrame.getWidth() * 0.7F, true);
    flip.setDuration(300);
    flip.setFillAfter(true);
    flip.setInterpolator(new AccelerateInterpolator());
    flip.setAnimationListener(new FlipFrontListener());
    cardFrame.startAnimation(flip);
  }

  /**
   * Removing the client means result-page links are not routed through SoundLinkClient.
   */
  private void showResultPage(CardBox box) {
    frontWebView.setWebViewClient(null);

    frontWebView.loadDataWithBaseURL("shdd:/card", currentHtml = box.getResultHtml(),
        "text/html", "utf-8", null);

    frontWebView.startAnimation(fadeInLongAnimation);
  }

  private void resumeOrStart(Bundle savedState) {
    if (savedState == null) {
      displayState();
    } else {
      resumeQuiz();
    }
  }
}
