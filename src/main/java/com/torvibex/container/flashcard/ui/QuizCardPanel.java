package com.torvibex.container.flashcard.ui;

import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;

import com.duden.container.R;
import com.torvibex.container.flashcard.quiz.CardBox;
import com.torvibex.container.flashcard.quiz.QuizCard;

/**
 * Keeps the bullets (one for each card of the round) in step with the box; showing a card fades
 * its bullet in.
 */
public class QuizCardPanel {
  private final ViewGroup bullets;
  private final CardBox box;
  private Animation animation;

  public QuizCardPanel(View contentView, CardBox box) {
    this.bullets = (ViewGroup) contentView.findViewById(R.id.quiz_panel_bullets);
    this.box = box;
    reset();
  }

  /** Rebuilds the bullets from the box. */
  public void reset() {
    // The old bullets go first, so a rebuild never doubles the row.
    bullets.removeAllViews();
    int size = bullets.getResources().getDimensionPixelSize(R.dimen.fc_bullet_size);
    for (int i = 0; i < box.getCards().size(); i++) {
      QuizCard card = box.getCards().get(i);
      View bullet = new View(bullets.getContext());
      LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(size, size);
      // Half a bullet of margin on each side leaves one bullet's width between neighbours. At a
      // size of 8 px that is 4 px per side and 8 px between bullets.
      params.setMargins(size / 2, size / 2, size / 2, size / 2);
      // The current card's colour wins over its answer. Otherwise no answer is plain, true is
      // right and false is wrong.
      bullet.setBackgroundResource(i == box.getPosition() ? R.color.fc_bullet_current
          : card.getAnswer() == null ? R.color.fc_bullet : card.getAnswer() ? R.color.fc_bullet_right
          : R.color.fc_bullet_wrong);
      bullets.addView(bullet, params);
    }
  }

  /** A listener is told of the shown card's bullet animation; null stops telling the last one. */
  public void setAnimationListener(AnimationListener listener) {
    // The old animation loses its listener first, so a replaced listener hears nothing more from
    // it.
    if (animation != null) {
      animation.setAnimationListener(null);
    }
    if (listener != null) {
      // The rebuild comes first, so the child at the box's position is a fresh bullet in the
      // current colour. The position must index a card, or there is no bullet to animate.
      reset();
      animation = AnimationUtils.loadAnimation(bullets.getContext(), R.anim.fade_in);
      animation.setAnimationListener(listener);
      bullets.getChildAt(box.getPosition()).startAnimation(animation);
    }
  }
}
