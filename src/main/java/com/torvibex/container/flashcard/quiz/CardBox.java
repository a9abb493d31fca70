package com.torvibex.container.flashcard.quiz;

import android.text.TextUtils;

import com.duden.container.R;
import com.torvibex.dictionary.LaunchApplication;

import java.util.ArrayList;
import java.util.List;

/**
 * The cards of one quiz round, with the position of the card shown.
 */
public class CardBox {
  private final List<QuizCard> cards;
  private int position = -1;

  /** A new round over the cards, in their order. */
  public CardBox(List<QuizCard> cards) {
    this.cards = new ArrayList<QuizCard>(cards);
    for (QuizCard card : this.cards) {
      card.reset(QuizCard.State.WAIT_FOR_SHOW, null);
    }
  }

  /** A new round over the cards of the previous one. */
  public CardBox(CardBox previous) {
    this(previous.cards);
  }

  /** The saved round, over the same cards fetched again. */
  public CardBox(QuizSnapshot snapshot, List<QuizCard> cards) {
    this.cards = new ArrayList<QuizCard>(cards);
    position = Math.min(snapshot.position, cards.size() - 1);
    for (int i = 0; i < cards.size() && i < snapshot.states.length; i++) {
      cards.get(i).reset(snapshot.states[i], snapshot.answers[i]);
    }
  }

  public boolean hasNext() {
    return position + 1 < cards.size();
  }

  public QuizCard next() {
    return cards.get(++position);
  }

  /** The card shown; before the first one, the first card becomes the one shown. */
  public QuizCard current() {
    if (position < 0) {
      position = 0;
    }
    return cards.get(position);
  }

  /** Index of the card shown, -1 before the first. */
  public int getPosition() {
    return position;
  }

  /** Takes the card out; the next card is the one that followed it. */
  public void remove(QuizCard card) {
    int index = cards.indexOf(card);
    if (index >= 0) {
      cards.remove(index);
      if (index <= position) {
        position--;
      }
    }
  }

  public List<QuizCard> getCards() {
    return cards;
  }

  public QuizSnapshot getSnapshot() {
    QuizCard.State[] states = new QuizCard.State[cards.size()];
    Boolean[] answers = new Boolean[cards.size()];
    for (int i = 0; i < cards.size(); i++) {
      states[i] = cards.get(i).getState();
      answers[i] = cards.get(i).getAnswer();
    }
    return new QuizSnapshot(position, states, answers);
  }

  /** The round's result: how many answers were right, and each word with its answer. */
  public String getResultHtml() {
    LaunchApplication app = LaunchApplication.getInstance();
    int right = 0;
    StringBuilder list = new StringBuilder();
    for (QuizCard card : cards) {
      boolean isRight = Boolean.TRUE.equals(card.getAnswer());
      right += isRight ? 1 : 0;
      list.append("<li>").append(TextUtils.htmlEncode(card.getEntry().getWord())).append(" – ")
          .append(app.getString(isRight ? R.string.flashcard_right : R.string.flashcard_wrong)).append("</li>");
    }
    return QuizCard.page("<h2>" + app.getString(R.string.flashcard_result_title) + "</h2><p>"
        + app.getString(R.string.flashcard_result, right, cards.size()) + "</p><ul>" + list + "</ul>");
  }
}
