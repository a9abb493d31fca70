package com.torvibex.container.daos_quiz.quiz_db;

/**
 * A word of the quiz: where it is in the dictionary and how it was answered.
 */
public class QuizItem {

    public long id;
    /**
     * The list index and the word index within that list together locate the word.
     */
    public int listIndex;
    public int wordIndex;
    public boolean learned;
    /**
     * Answers given to the word; firstTry achievements count only words answered right at attempt
     * one.
     */
    public int attempts;
    /** Epoch ms of the last answer; 0 when never answered. */
    public long answerTime;

    public int getListIndex() {
        return listIndex;
    }

    public int getWordIndex() {
        return wordIndex;
    }

    public boolean isLearned() {
        return learned;
    }

    public void setLearned(boolean learned) {
        this.learned = learned;
    }

    public int getAttempts() {
        return attempts;
    }

    public void setAttempts(int attempts) {
        this.attempts = attempts;
    }

    public long getAnswerTime() {
        return answerTime;
    }

    public void setAnswerTime(long answerTime) {
        this.answerTime = answerTime;
    }
}
