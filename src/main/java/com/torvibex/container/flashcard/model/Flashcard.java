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
    return create(item, Mode.ONE_CARD_FOR_ARTICLE);
  }

  /** A new entry of the article version the card source shows, to be filled in before it is added. */
  public static Flashcard create(WordItem item, String cardSource) {
    return create(item, Mode.MANY_CARDS_FOR_ARTICLE);
  }

  /** An entry with one card; in MANY_CARDS_FOR_ARTICLE mode the card keeps its article too. */
  private static Flashcard create(WordItem item, Mode mode) {
    FCArticle article = new FCArticle(item.getListIndex(), item.getListIndex(), item.getPosition());
    Flashcard card = new Flashcard(mode, article, item.getWord());
    card.addCard(new FCCardStats(mode == Mode.MANY_CARDS_FOR_ARTICLE ? article : null));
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
