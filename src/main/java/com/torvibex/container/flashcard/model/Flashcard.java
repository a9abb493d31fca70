package com.torvibex.container.flashcard.model;

import com.slovoed.core.WordItem;
import com.torvibex.container.flashcard.data.FCArticle;
import com.torvibex.container.flashcard.data.FCCardEntry;
import com.torvibex.container.flashcard.data.FCCardStats;

/**
 * The article view's name for a card entry.
 */
public class Flashcard extends FCCardEntry {

  public Flashcard(Mode mode, FCArticle article, String word) {
    super(mode, article, word);
  }

  /** A new entry with one card for the word's article. */
  public static Flashcard create(WordItem item) {
    Flashcard card = new Flashcard(Mode.ONE_CARD_FOR_ARTICLE,
        new FCArticle(item.getListIndex(), item.getListIndex(), item.getPosition()), item.getWord());
    card.addCard(new FCCardStats());
    return card;
  }

  /** A new entry of the article version the card source shows, to be filled in before it is added. */
  public static Flashcard create(WordItem item, String cardSource) {
    Flashcard card = new Flashcard(Mode.MANY_CARDS_FOR_ARTICLE,
        new FCArticle(item.getListIndex(), item.getListIndex(), item.getPosition()), item.getWord());
    card.addCard(new FCCardStats());
    return card;
  }

  /** The same as {@link #isInQuiz()}. */
  public boolean isActive() {
    return isInQuiz();
  }

  /** The same as {@link #setInQuiz(boolean)}. */
  public void setActive(boolean active) {
    setInQuiz(active);
  }

  /** Takes on the other entry's cards. */
  public void merge(Flashcard other) {
    for (FCCardStats card : other.getCards()) {
      addCard(card);
    }
  }
}
