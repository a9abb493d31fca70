package com.torvibex.container.flashcard.quiz;

import java.io.Serializable;

/**
 * A round's progress: the position and each card's state and answer.
 */
public class QuizSnapshot implements Serializable {
  private static final long serialVersionUID = 1L;

  final int position;
  final QuizCard.State[] states;
  final Boolean[] answers;

  QuizSnapshot(int position, QuizCard.State[] states, Boolean[] answers) {
    this.position = position;
    this.states = states;
    this.answers = answers;
  }
}
