package com.torvibex.container.flashcard;

import com.torvibex.container.flashcard.quiz.QuizCard;

import java.util.List;

/**
 * One sitting of the quiz. Nothing in the app reads a sitting's figures, so it keeps none.
 */
public class QuizSession {

  public static QuizSession start() {
    return new QuizSession();
  }

  public void setCards(List<QuizCard> cards) {
  }

  public void stop() {
  }
}
