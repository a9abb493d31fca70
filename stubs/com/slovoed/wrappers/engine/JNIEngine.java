// Stand-in for the native dictionary engine: reads the plain base shipped in assets and searches, lists and renders from it.
package com.slovoed.wrappers.engine;

import com.slovoed.core.Language;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collection;
import java.util.EnumSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class JNIEngine {

	public enum Alphabet {
		EAlphabet_Latin, EAlphabet_Cyrillic, EAlphabet_Chin_Hierogliph
	}

	public enum eWordListType {
		DICTIONARY, INTERACTIVE_INFO, WORD_OF_THE_DAY, MORPHOLOGY
	}

	/** One entry of a word list. */
	public static class Entry {
		public String word;
		public String article;
		public String[] translations;
		public int sound = -1;
		public int target = -1;
		public boolean locked;
	}

	public static class WordList {
		public int id;
		public eWordListType type;
		public String language;
		public Alphabet alphabet;
		public final List<Entry> entries = new ArrayList<Entry>();

		public eWordListType getType() {
			return type;
		}
	}

	/** Takes the article HTML the renderer writes. */
	public interface HtmlBuilder {
		void appendArticle(String html);
	}

	public static class Renderer {
		/** Where articles are written while set; null writes them nowhere. */
		public HtmlBuilder htmlBuilder;
	}

	/** Languages whose game words are found in their list through the accepted spellings. */
	public static final Collection<Language> wordListLanguages = EnumSet.of(Language.English, Language.German,
			Language.French, Language.Spanish, Language.Italian, Language.Russian);

	/** Languages written in Chinese characters. */
	public static final Collection<Language> chineseLanguages = EnumSet.of(Language.Chinese);

	private final Map<Integer, WordList> lists = new LinkedHashMap<Integer, WordList>();

	public final Renderer renderer = new Renderer();
	private int openedList;

	public JNIEngine(InputStream base) throws IOException {
		try {
			JSONArray jsonLists = new JSONObject(read(base)).getJSONArray("lists");
			for (int i = 0; i < jsonLists.length(); i++) {
				JSONObject jsonList = jsonLists.getJSONObject(i);
				WordList list = new WordList();
				list.id = jsonList.getInt("id");
				list.type = eWordListType.valueOf(jsonList.getString("type"));
				list.language = jsonList.getString("language");
				list.alphabet = Alphabet.valueOf(jsonList.getString("alphabet"));
				JSONArray words = jsonList.getJSONArray("words");
				for (int j = 0; j < words.length(); j++) {
					list.entries.add(entry(words.getJSONObject(j)));
				}
				lists.put(list.id, list);
			}
		} catch (JSONException e) {
			throw new IOException("Broken dictionary base", e);
		}
	}

	private static Entry entry(JSONObject json) throws JSONException {
		Entry entry = new Entry();
		entry.word = json.getString("word");
		entry.article = json.getString("article");
		JSONArray translations = json.optJSONArray("translations");
		entry.translations = new String[translations == null ? 0 : translations.length()];
		for (int i = 0; i < entry.translations.length; i++) {
			entry.translations[i] = translations.getString(i);
		}
		entry.sound = json.optInt("sound", -1);
		entry.target = json.optInt("target", -1);
		entry.locked = json.optBoolean("locked", false);
		return entry;
	}

	private static String read(InputStream in) throws IOException {
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[8192];
			for (int n; (n = in.read(buffer)) > 0;) {
				out.write(buffer, 0, n);
			}
			return out.toString("UTF-8");
		} finally {
			in.close();
		}
	}

	/** The list with this id, or null. */
	public WordList getList(int listId) {
		return lists.get(listId);
	}

	/** Index of the headword in the list, ignoring case; -1 when it is not there. */
	public int findWord(int listId, String word) {
		List<Entry> entries = lists.get(listId).entries;
		for (int i = 0; i < entries.size(); i++) {
			if (entries.get(i).word.equalsIgnoreCase(word)) {
				return i;
			}
		}
		return -1;
	}

	/** Opens an entry of a list: its list is the one articles are rendered from. */
	public void openEntry(int listId, int index) {
		openedList = listId;
	}

	/** Writes the article (its id is the entry's index) of the opened list into the renderer's builder. */
	public void renderArticle(int articleId) {
		if (renderer.htmlBuilder != null) {
			renderer.htmlBuilder.appendArticle(lists.get(openedList).entries.get(articleId).article);
		}
	}

	public int getListCount() {
		return lists.size();
	}
}
