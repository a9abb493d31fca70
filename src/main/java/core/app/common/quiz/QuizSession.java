/*
 * Decides which achievements a correct quiz answer unlocks. It reads the stored achievements and
 * the completed-card count, marks each newly reached achievement as earned in the database, and
 * returns those achievements.
 */
package core.app.common.quiz;

import core.app.common.quiz.db.AchievementDao;
import core.app.common.quiz.db.QuizParamDao;

import com.torvibex.container.daos_quiz.quiz_db.AchievementItem;
import com.torvibex.container.daos_quiz.quiz_db.QuizItem;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * Awards the quiz achievements: by the words learned, the cards completed and the answered word.
 */
public class QuizSession {

    private final AchievementDao achievementDao;
    private final QuizParamDao quizParamDao;
    /**
     * Stands in as the goal of achievements whose stored goal is 0.
     */
    private final int totalItemCount;

    public QuizSession(AchievementDao achievementDao, QuizParamDao quizParamDao, int totalItemCount) {
        this.achievementDao = achievementDao;
        this.quizParamDao = quizParamDao;
        this.totalItemCount = totalItemCount;
    }

    /**
     * The achievements this correct answer earns; they are stored as earned, so they come only
     * once.
     */
    public List<AchievementItem> checkAchievements(int learnedTotal, QuizItem answered) {
        // Read once per call, so every achievement in this pass is judged against the same card
        // count.
        int cards = quizParamDao.getParam().getQuizCount();
        List<AchievementItem> earned = new ArrayList<>();
        for (AchievementItem achievement : achievementDao.queryAchievements()) {
            if (!achievement.earned && reached(achievement, learnedTotal, cards, answered)) {
                achievement.earned = true;
                try {
                    achievementDao.update(achievement);
                } catch (SQLException e) {
                    // A failed update is only logged. The achievement is still returned this time,
                    // and it can come again on a later answer, since its stored flag stays unset.
                    e.printStackTrace();
                }
                earned.add(achievement);
            }
        }
        return earned;
    }

    private boolean reached(AchievementItem achievement, int learnedTotal, int cards, QuizItem answered) {
        // The checks run in this order and exclude each other: a firstTry achievement is judged
        // only by the answer's attempts, whatever its kind or goal.
        if (achievement.firstTry) {
            return answered.getAttempts() == 1;
        }
        if (AchievementItem.KIND_COMPLETE.equals(achievement.kind)) {
            return cards >= achievement.goal;
        }
        // Example: with goal 0 and 120 words in total it is reached at learnedTotal 120, and with
        // goal 50 at learnedTotal 50.
        return learnedTotal >= (achievement.goal == 0 ? totalItemCount : achievement.goal);
    }
}
