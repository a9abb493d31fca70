package com.torvibex.container.flashcard.data;

import java.util.ArrayList;
import java.util.List;

/**
 * A word's flashcard entry: its article and its cards (one, or several article versions in
 * MANY_CARDS_FOR_ARTICLE mode).
 */
public class FCCardEntry {
  public enum Mode {
    ONE_CARD_FOR_ARTICLE, MANY_CARDS_FOR_ARTICLE
  }

  long id;
  final Mode mode;
  final FCArticle article;
  final String word;
  final List<FCCardStats> cards = new ArrayList<FCCardStats>();

  protected FCCardEntry(Mode mode, FCArticle article, String word) {
    this.mode = mode;
    this.article = article;
    this.word = word;
  }

  protected void addCard(FCCardStats card) {
    cards.add(card);
  }

  public long getId() {
    return id;
  }

  public Mode getArticleMode() {
    return mode;
  }

  public FCArticle getArticle() {
    return article;
  }

  public String getWord() {
    return word;
  }

  /** The cards not deleted, in order. */
  public List<FCCardStats> getCards() {
    List<FCCardStats> live = new ArrayList<FCCardStats>();
    for (FCCardStats card : cards) {
      if (!card.deleted) {
        live.add(card);
      }
    }
    return live;
  }

  public boolean hasOtherCards() {
    return !getCards().isEmpty();
  }

  /** True when any of its cards takes part in the quiz. */
  public boolean isInQuiz() {
    for (FCCardStats card : getCards()) {
      if (card.inQuiz) {
        return true;
      }
    }
    return false;
  }

  public void setInQuiz(boolean inQuiz) {
    for (FCCardStats card : getCards()) {
      card.inQuiz = inQuiz;
    }
  }
}
