package com.torvibex.container.daos_quiz.quiz_db;

/**
 * The quiz's single settings row.
 */
public class QuizParam {

    /** Cards shown so far, over all rounds. */
    public int quizCount;

    /**
     * A single row, so the count covers all words and rounds.
     */
    public int getQuizCount() {
        return quizCount;
    }

    public void setQuizCount(int quizCount) {
        this.quizCount = quizCount;
    }
}
