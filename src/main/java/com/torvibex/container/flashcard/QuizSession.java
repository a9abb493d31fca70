package com.torvibex.container.flashcard;

import com.torvibex.container.flashcard.quiz.QuizCard;

import java.util.List;

/**
 * One sitting of the quiz: when it started and ended and the cards it covers.
 */
public class QuizSession {
  private final long startTime = System.currentTimeMillis();
  private long stopTime;
  private List<QuizCard> cards;

  public static QuizSession start() {
    return new QuizSession();
  }

  public void setCards(List<QuizCard> cards) {
    this.cards = cards;
  }

  public void stop() {
    stopTime = System.currentTimeMillis();
  }
}
