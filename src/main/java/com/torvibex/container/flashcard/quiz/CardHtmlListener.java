package com.torvibex.container.flashcard.quiz;

/**
 * Receives the html of a card side.
 */
public interface CardHtmlListener {
  void onHtmlReady(String html, QuizCard.Side side, QuizCard caller, boolean firstTime);
}
