package com.torvibex.container.flashcard.data;

/**
 * Where a card's article is: the dictionary, the word list and the word's index in it.
 */
public class FCArticle {
  public int dictionaryId;
  public int listIndex;
  public int wordIndex;

  public FCArticle(int dictionaryId, int listIndex, int wordIndex) {
    this.dictionaryId = dictionaryId;
    this.listIndex = listIndex;
    this.wordIndex = wordIndex;
  }
}
