package com.torvibex.container.flashcard.data;

import com.slovoed.core.WordItem;
import com.torvibex.container.flashcard.model.Flashcard;
import com.torvibex.container.flashcard.quiz.QuizCard;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * The flashcard entries and their cards' statistics, kept in a JSON file.
 */
public class FlashcardStore {
  private final File file;
  private final List<FCCardEntry> entries = new ArrayList<FCCardEntry>();
  private long nextId = 1;

  /** The card the article view is filling in, before it is added. */
  public Flashcard pendingCard;

  public FlashcardStore(File file) {
    this.file = file;
    if (file.exists()) {
      try {
        load(read(file));
      } catch (IOException | JSONException e) {
        throw new IllegalStateException("Cannot read the flashcards", e);
      }
    }
  }

  public void add(Flashcard card) {
    FCCardEntry entry = card;
    entry.id = nextId++;
    entries.add(entry);
  }

  public List<FCCardEntry> getEntries() {
    return entries;
  }

  /** The entry with this id, or null. */
  public FCCardEntry getEntry(long id) {
    for (FCCardEntry entry : entries) {
      if (entry.id == id) {
        return entry;
      }
    }
    return null;
  }

  /** The entry of the word's article in the mode, or null. */
  public Flashcard find(WordItem item, FCCardEntry.Mode mode) {
    for (FCCardEntry entry : entries) {
      if (entry.mode == mode && entry.article.listIndex == item.getListIndex()
          && entry.article.wordIndex == item.getPosition()) {
        return (Flashcard) entry;
      }
    }
    return null;
  }

  public boolean contains(WordItem item, FCCardEntry.Mode mode) {
    return find(item, mode) != null;
  }

  public void delete(long id) {
    entries.remove(getEntry(id));
  }

  /** The cards that take part in the quiz, not deleted, in the order of the entries. */
  public List<QuizCard> getQuizCards() {
    List<QuizCard> quizCards = new ArrayList<QuizCard>();
    for (FCCardEntry entry : entries) {
      for (FCCardStats card : entry.getCards()) {
        if (card.inQuiz) {
          quizCards.add(new QuizCard(entry, card));
        }
      }
    }
    return quizCards;
  }

  /**
   * The quiz cards of the entries, one for each id; an id given n times stands for the entry's
   * first n quiz cards. An entry no longer stored gives none.
   */
  public List<QuizCard> getCards(long[] ids) {
    List<QuizCard> cards = new ArrayList<QuizCard>();
    for (int i = 0; i < ids.length; i++) {
      int seen = 0;
      for (int j = 0; j < i; j++) {
        if (ids[j] == ids[i]) {
          seen++;
        }
      }
      FCCardEntry entry = getEntry(ids[i]);
      if (entry != null) {
        for (FCCardStats card : entry.getCards()) {
          if (card.inQuiz && seen-- == 0) {
            cards.add(new QuizCard(entry, card));
          }
        }
      }
    }
    return cards;
  }

  public void save() {
    try {
      JSONArray jsonEntries = new JSONArray();
      for (FCCardEntry entry : entries) {
        JSONArray jsonCards = new JSONArray();
        for (FCCardStats card : entry.cards) {
          jsonCards.put(new JSONObject().put("lastTime", card.lastTime).put("shows", card.shows)
              .put("right", card.right).put("inQuiz", card.inQuiz).put("learned", card.learned)
              .put("deleted", card.deleted).putOpt("article", toJson(card.article)));
        }
        jsonEntries.put(new JSONObject().put("id", entry.id).put("mode", entry.mode.name())
            .put("word", entry.word).put("article", toJson(entry.article)).put("cards", jsonCards));
      }
      OutputStream out = new FileOutputStream(file);
      try {
        out.write(new JSONObject().put("entries", jsonEntries).toString().getBytes("UTF-8"));
      } finally {
        out.close();
      }
    } catch (IOException | JSONException e) {
      throw new IllegalStateException("Cannot write the flashcards", e);
    }
  }

  private void load(String json) throws JSONException {
    JSONArray jsonEntries = new JSONObject(json).getJSONArray("entries");
    for (int i = 0; i < jsonEntries.length(); i++) {
      JSONObject jsonEntry = jsonEntries.getJSONObject(i);
      FCCardEntry entry = new Flashcard(FCCardEntry.Mode.valueOf(jsonEntry.getString("mode")),
          fromJson(jsonEntry.optJSONObject("article")), jsonEntry.getString("word"));
      entry.id = jsonEntry.getLong("id");
      nextId = Math.max(nextId, entry.id + 1);
      JSONArray jsonCards = jsonEntry.getJSONArray("cards");
      for (int j = 0; j < jsonCards.length(); j++) {
        JSONObject jsonCard = jsonCards.getJSONObject(j);
        FCCardStats card = new FCCardStats(fromJson(jsonCard.optJSONObject("article")));
        card.lastTime = jsonCard.getLong("lastTime");
        card.shows = jsonCard.getInt("shows");
        card.right = jsonCard.getInt("right");
        card.inQuiz = jsonCard.getBoolean("inQuiz");
        card.learned = jsonCard.getBoolean("learned");
        card.deleted = jsonCard.getBoolean("deleted");
        entry.cards.add(card);
      }
      entries.add(entry);
    }
  }

  private static JSONObject toJson(FCArticle article) throws JSONException {
    return article == null ? null : new JSONObject().put("dictionaryId", article.dictionaryId)
        .put("listIndex", article.listIndex).put("wordIndex", article.wordIndex);
  }

  private static FCArticle fromJson(JSONObject json) throws JSONException {
    return json == null ? null
        : new FCArticle(json.getInt("dictionaryId"), json.getInt("listIndex"), json.getInt("wordIndex"));
  }

  private static String read(File file) throws IOException {
    InputStream in = new FileInputStream(file);
    try {
      byte[] data = new byte[(int) file.length()];
      int n = 0;
      while (n < data.length) {
        n += in.read(data, n, data.length - n);
      }
      return new String(data, "UTF-8");
    } finally {
      in.close();
    }
  }
}
