package com.torvibex.container.daos_quiz.quiz_db;

/**
 * An achievement of the quiz, as defined in the shipped achievement list, and whether it is earned.
 */
public class AchievementItem {

    /** Earned by the cards completed (the quiz count). */
    public static final String KIND_COMPLETE = "complete";
    /** Earned by correct answers (the words learned). */
    public static final String KIND_CORRECT = "correct";

    public long id;
    /**
     * One of the KIND_ constants; it decides which count the goal is measured against.
     */
    public String kind;
    public String title;
    public String description;
    /** The count to reach; for a correct-answer achievement 0 means every word. */
    public int goal;
    /** Earned only by a word answered right at its first attempt. */
    public boolean firstTry;
    public boolean earned;
}
