package core.app.common.quiz.ui;

import com.torvibex.container.daos_quiz.quiz_db.AchievementItem;
import com.torvibex.container.daos_quiz.ui.DoasAchievementFragment;

/**
 * The "complete" tab: achievements for the cards completed.
 */
public class CompleteClickListener extends TabClickListener {

    public CompleteClickListener(DoasAchievementFragment fragment) {
        // The kind decides both which tab shows active and which achievements are listed.
        super(fragment, AchievementItem.KIND_COMPLETE);
    }
}
