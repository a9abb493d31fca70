package core.app.common.quiz.ui;

import android.view.View;

import com.torvibex.container.daos_quiz.quiz_db.AchievementItem;
import com.torvibex.container.daos_quiz.ui.DoasAchievementFragment;

/**
 * The "correct" tab: achievements for correct answers.
 */
public class CorrectClickListener extends TabClickListener {

    public CorrectClickListener(DoasAchievementFragment fragment) {
        super(fragment);
    }

    @Override
    public void onClick(View v) {
        select(DoasAchievementFragment.getCorrectActiveLayout(fragment), DoasAchievementFragment.getCorrectNotActiveLayout(fragment),
                DoasAchievementFragment.getCompleteActiveLayout(fragment), DoasAchievementFragment.getCompleteNotActiveLayout(fragment),
                AchievementItem.KIND_CORRECT);
    }
}
