package com.torvibex.container.flashcard.quiz;

import android.text.TextUtils;

import com.slovoed.wrappers.engine.JNIEngine;
import com.torvibex.container.flashcard.data.FCArticle;
import com.torvibex.container.flashcard.data.FCCardEntry;
import com.torvibex.container.flashcard.data.FCCardStats;
import com.torvibex.dictionary.LaunchApplication;

/**
 * A card in a quiz round: the front shows the word, the back its article.
 */
public class QuizCard {
  public enum Side {
    FRONT, BACK
  }

  public enum State {
    WAIT_FOR_SHOW, SHOWING_FRONT_SIDE, SHOWING_BACK_SIDE, COMPLETE
  }

  private final FCCardEntry entry;
  private final FCCardStats stats;
  private State state = State.WAIT_FOR_SHOW;
  private Boolean answer;
  private boolean frontRequested;
  private boolean backRequested;

  public QuizCard(FCCardEntry entry, FCCardStats stats) {
    this.entry = entry;
    this.stats = stats;
  }

  public FCCardEntry getEntry() {
    return entry;
  }

  public FCCardStats getStats() {
    return stats;
  }

  public State getState() {
    return state;
  }

  public void setState(State state) {
    this.state = state;
  }

  /** This round's answer; null while the card is unanswered. */
  public Boolean getAnswer() {
    return answer;
  }

  public void setAnswer(boolean answer) {
    this.answer = answer;
  }

  void reset(State state, Boolean answer) {
    this.state = state;
    this.answer = answer;
  }

  public void markDeleted() {
    stats.setDeleted();
  }

  /** Delivers the front at once, so it returns true. */
  public boolean requestFront(CardHtmlListener listener) {
    boolean firstTime = !frontRequested;
    frontRequested = true;
    listener.onHtmlReady(page("<h1>" + TextUtils.htmlEncode(entry.getWord()) + "</h1>"), Side.FRONT, this, firstTime);
    return true;
  }

  public boolean requestBack(CardHtmlListener listener) {
    boolean firstTime = !backRequested;
    backRequested = true;
    FCArticle article = entry.getArticleMode() == FCCardEntry.Mode.MANY_CARDS_FOR_ARTICLE
        ? stats.getArticle() : entry.getArticle();
    JNIEngine engine = LaunchApplication.getInstance().getController().getDictionary(article.dictionaryId).getEngine();
    listener.onHtmlReady(page(engine.getList(article.listIndex).entries.get(article.wordIndex).article), Side.BACK,
        this, firstTime);
    return true;
  }

  static String page(String body) {
    return "<html><head><meta charset=\"utf-8\"></head><body>" + body + "</body></html>";
  }
}
