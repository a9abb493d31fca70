package com.slovoed.core;

import com.slovoed.translation.scripts.HideBlocks;
import com.slovoed.wrappers.engine.JNIEngine;
import com.torvibex.dictionary.LaunchApplication;

import java.io.Serializable;
import java.util.Collections;
import java.util.List;

/**
 * A word of a dictionary list: its headword, the list it belongs to and its position there.
 */
@SuppressWarnings("serial")
public class WordItem implements Serializable {

	private String word;
	private int listIndex;
	/**
	 * -1 until set, so an item never placed in a list is no word and has no article.
	 */
	private int position = -1;
	private int soundId = -1;
	private boolean locked;
	private String[] linkedData;

	/** Written as a quiz card: the page gets the test that checks the word. */
	public boolean quizCard;
	private boolean quizMode;
	private boolean showSound = true;
	private boolean showPronunciation = true;
	private boolean showExamples = true;
	private boolean showHeader = true;
	private final DisplayOptions displayOptions = new DisplayOptions();
	/**
	 * Below 0 means unset, and getDictionaryId then falls back to listIndex.
	 */
	private int dictionaryId = -1;
	private String label;
	private boolean checked;
	private boolean expandedBlocks;
	private ItemOptions options = new ItemOptions();

	/** How the article is shown. */
	public static class DisplayOptions implements Serializable {
		public boolean highlighted;
	}

	public WordItem setWord(String word) {
		this.word = word;
		return this;
	}

	public WordItem setListIndex(int listIndex) {
		this.listIndex = listIndex;
		return this;
	}

	public WordItem setPosition(int position) {
		this.position = position;
		return this;
	}

	void setSoundId(int soundId) {
		this.soundId = soundId;
	}

	void setLocked(boolean locked) {
		this.locked = locked;
	}

	public String getWord() {
		return word;
	}

	public int getListIndex() {
		return listIndex;
	}

	/** Index in its list; below 0 when the word is not an entry of the list. */
	public int getPosition() {
		return position;
	}

	public int getIndex() {
		return getPosition();
	}

	/** The words the entry links to: its translations. */
	public void setLinkedData(String[] linkedData) {
		this.linkedData = linkedData;
	}

	/** -1 when the word has no sound. */
	public int getSoundId() {
		return soundId;
	}

	/** The same as {@link #getSoundId()}. */
	public int getSoundIndex() {
		return soundId;
	}

	/** The sound of a demo entry is locked with its article. */
	public boolean isSoundLocked() {
		return isLocked();
	}

	public boolean hasSound() {
		return soundId >= 0;
	}

	/** A demo entry whose article is shown only after purchase. */
	public boolean isLocked() {
		// Read on each call, so a purchase unlocks the entry without rebuilding the item.
		return locked && !LaunchApplication.getRegistry().isPurchased();
	}

	/** The list (or, for a game word, the index) the item is counted under; its list unless set. */
	public int getDictionaryId() {
		// E.g. listIndex 2 with no id set gives 2; after setDictionaryId(5) it gives 5.
		return dictionaryId < 0 ? listIndex : dictionaryId;
	}

	public void setDictionaryId(int dictionaryId) {
		this.dictionaryId = dictionaryId;
	}

	public int getWordIndex() {
		return position;
	}

	/** A dictionary on the main base with the item's list selected. */
	public Dictionary getDictionary() {
		return new Dictionary(engine()).selectList(listIndex);
	}

	public void setLabel(String label) {
		this.label = label;
	}

	/** The text the item was looked up with: its label, else its headword. */
	public String getSearchText() {
		return label != null ? label : word;
	}

	/** The other written form of the word; this base keeps one form. */
	public String getAlternateWord() {
		return word;
	}

	public void setChecked(boolean checked) {
		this.checked = checked;
	}

	public ItemOptions getOptions() {
		return options;
	}

	public void setOptions(ItemOptions options) {
		this.options = options;
	}

	/** Extra data handed on when the word is opened again; none in this base. */
	public Object getExtra() {
		return null;
	}

	/** Practical pronunciation entries of the word; none in this base. */
	public List<Dictionary.ArticleRef> getPractPronRefs() {
		return Collections.emptyList();
	}

	public WordItem copy() {
		// The copy gets its own ItemOptions, so changing its options leaves the original's alone.
		// linkedData, quizCard, quizMode, the show flags and the display options are not carried
		// over.
		WordItem copy = new WordItem().setWord(word).setListIndex(listIndex).setPosition(position);
		copy.soundId = soundId;
		copy.locked = locked;
		copy.dictionaryId = dictionaryId;
		copy.label = label;
		copy.checked = checked;
		copy.expandedBlocks = expandedBlocks;
		copy.options = new ItemOptions(options);
		return copy;
	}

	/** An entry of a dictionary list (not a folder, service page or search text). */
	public boolean isWord() {
		JNIEngine.WordList list = engine().getList(listIndex);
		// The position is checked too: an item in a dictionary list without a position is no word.
		return position >= 0 && list != null && list.type == JNIEngine.eWordListType.DICTIONARY;
	}

	public boolean isServicePage() {
		JNIEngine.WordList list = engine().getList(listIndex);
		return list != null && list.type == JNIEngine.eWordListType.INTERACTIVE_INFO;
	}

	/** Some entry of a morphology list of the word's language leads to this word. */
	public boolean hasMorphology() {
		JNIEngine.WordList own = engine().getList(listIndex);
		// Walks the lists from id 0 until getList returns null, so the first gap in the ids ends
		// the search. Nothing is searched when the word's own list is missing.
		for (int id = 0; own != null && engine().getList(id) != null; id++) {
			JNIEngine.WordList list = engine().getList(id);
			if (list.type == JNIEngine.eWordListType.MORPHOLOGY && list.language.equals(own.language)) {
				for (JNIEngine.Entry entry : list.entries) {
					// An entry counts when its target is this word's position, in any morphology
					// list of the same language.
					if (entry.target == position) {
						return true;
					}
				}
			}
		}
		return false;
	}

	public boolean hasHideBlocks() {
		return HideBlocks.hasBlocks(article());
	}

	/** The user opened the hideable blocks of this article. */
	public boolean hasExpandedBlocks() {
		return expandedBlocks;
	}

	public void setExpandedBlocks(boolean expandedBlocks) {
		this.expandedBlocks = expandedBlocks;
	}

	/** Blocks with alternate views; this base has none. */
	public boolean hasSwitchBlocks() {
		return false;
	}

	/** Opened straight from a link rather than from a search. */
	public boolean isDirectLink() {
		return false;
	}

	/** Several entries of the list share the headword. */
	public boolean isAmbiguous() {
		int count = 0;
		JNIEngine.WordList list = engine().getList(listIndex);
		// Case is ignored, so "Bank" and "bank" in one list make the word ambiguous; a missing
		// list gives false.
		for (int i = 0; list != null && i < list.entries.size(); i++) {
			count += list.entries.get(i).word.equalsIgnoreCase(word) ? 1 : 0;
		}
		return count > 1;
	}

	/** The article of the entry in the base, or null. */
	String article() {
		JNIEngine.WordList list = engine().getList(listIndex);
		// Null for a missing list or a position out of range, never an exception.
		return list == null || position < 0 || position >= list.entries.size() ? null : list.entries.get(position).article;
	}

	private static JNIEngine engine() {
		// Always the main lookup's engine, whichever dictionary the item came from.
		return LaunchApplication.getInstance().getMainLookup().getDictionary().getEngine();
	}

	@Override public String toString() {
		return word;
	}

	public void setQuizMode(boolean quizMode) {
		this.quizMode = quizMode;
	}

	public boolean isQuizMode() {
		return quizMode;
	}

	public void setShowSound(boolean showSound) {
		this.showSound = showSound;
	}

	public boolean isShowSound() {
		return showSound;
	}

	public void setShowPronunciation(boolean showPronunciation) {
		this.showPronunciation = showPronunciation;
	}

	public void setShowExamples(boolean showExamples) {
		this.showExamples = showExamples;
	}

	public boolean isShowExamples() {
		return showExamples;
	}

	public void setShowHeader(boolean showHeader) {
		this.showHeader = showHeader;
	}

	public boolean isShowHeader() {
		return showHeader;
	}

	public DisplayOptions getDisplayOptions() {
		return displayOptions;
	}

	/** The key the engine finds the entry by: its headword. */
	public String getEntryKey() {
		return word;
	}

	/** The article of the entry: the engine numbers articles as the entries of the list. */
	public int getArticleId() {
		return position;
	}
}
