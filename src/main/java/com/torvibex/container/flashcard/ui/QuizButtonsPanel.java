/*
 * Shows, for a quiz card state, only the buttons that apply: turn while the front is up, right and
 * wrong while the back is up, and repeat once the round is complete. Any other state, or null,
 * hides all four. Every button sends its clicks to the one listener given to the constructor, so
 * that listener must tell the buttons apart by the clicked view.
 */
package com.torvibex.container.flashcard.ui;

import android.view.View;
import android.view.View.OnClickListener;
import android.view.animation.Animation;

import com.duden.container.R;
import com.torvibex.container.flashcard.quiz.QuizCard;

/**
 * The quiz buttons: turn for the front side, right/wrong for the back side, repeat when the
 * round is complete.
 */
public class QuizButtonsPanel {
  private final View panel;
  private final View positive, negative, turn, repeat;

  public QuizButtonsPanel(OnClickListener listener, View contentView) {
    panel = contentView.findViewById(R.id.quiz_buttons_panel);
    positive = contentView.findViewById(R.id.btn_positive_quiz);
    negative = contentView.findViewById(R.id.btn_negative_quiz);
    turn = contentView.findViewById(R.id.btn_turn_card_quiz);
    repeat = contentView.findViewById(R.id.btn_repeat_quiz);
    for (View button : new View[] {positive, negative, turn, repeat}) {
      button.setOnClickListener(listener);
    }
  }

  public View getView() {
    return panel;
  }

  /**
   * Each button is VISIBLE in its own state and GONE in every other state. The panel's own
   * visibility is left as it is, so a hidden panel stays hidden.
   */
  public void setState(QuizCard.State state) {
    turn.setVisibility(state == QuizCard.State.SHOWING_FRONT_SIDE ? View.VISIBLE : View.GONE);
    positive.setVisibility(state == QuizCard.State.SHOWING_BACK_SIDE ? View.VISIBLE : View.GONE);
    negative.setVisibility(state == QuizCard.State.SHOWING_BACK_SIDE ? View.VISIBLE : View.GONE);
    repeat.setVisibility(state == QuizCard.State.COMPLETE ? View.VISIBLE : View.GONE);
  }

  /** Shows the buttons of the state and fades the panel in. */
  public void setState(QuizCard.State state, Animation animation) {
    setState(state);
    panel.setVisibility(View.VISIBLE);
    panel.startAnimation(animation);
  }
}
