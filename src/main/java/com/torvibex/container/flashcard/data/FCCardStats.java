package com.torvibex.container.flashcard.data;

/**
 * One card of an entry with its statistics, kept by the store.
 */
public class FCCardStats {
  long lastTime;
  int shows;
  int right;
  boolean inQuiz = true;
  boolean learned;
  boolean deleted;
  final FCArticle article;

  public FCCardStats(FCArticle article) {
    this.article = article;
  }

  public void setLastTime(long lastTime) {
    this.lastTime = lastTime;
  }

  public void incrementShows() {
    shows++;
  }

  public void incrementRight() {
    right++;
  }

  public void setInQuiz(boolean inQuiz) {
    this.inQuiz = inQuiz;
  }

  public void setLearned(boolean learned) {
    this.learned = learned;
  }

  public void setDeleted() {
    deleted = true;
  }

  /** The card's own article; only cards of a MANY_CARDS_FOR_ARTICLE entry have one. */
  public FCArticle getArticle() {
    return article;
  }
}
