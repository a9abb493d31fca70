/*
 * Binds TabClickListener to AchievementItem.KIND_CORRECT, so a click activates the correct tab and
 * lists achievements of that kind.
 */
package core.app.common.quiz.ui;

import com.torvibex.container.daos_quiz.quiz_db.AchievementItem;
import com.torvibex.container.daos_quiz.ui.DoasAchievementFragment;

/**
 * The "correct" tab: achievements for correct answers.
 */
public class CorrectClickListener extends TabClickListener {

    public CorrectClickListener(DoasAchievementFragment fragment) {
        super(fragment, AchievementItem.KIND_CORRECT);
    }
}
