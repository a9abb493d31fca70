package com.torvibex.container.spell_game;

import android.os.Bundle;
import android.speech.tts.TextToSpeech;

import com.duden.container.R;
import com.slovoed.core.WordItem;
import com.slovoed.core.storage.FavouritesStore;
import com.slovoed.core.storage.SpellingStore;
import com.torvibex.ActionBarActivity;
import com.torvibex.container.audio.AudioDictionary;
import com.torvibex.container.slovoed_games.GameDictionaries;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

/**
 * Hosts a round of the spelling game and then its results, in {@code fragment_parent}.
 */
public class GameActivity extends ActionBarActivity {

	/** A full-dictionary round that is asked for no count has this many words. */
	private static final int DEFAULT_COUNT = 10;

	/** The game language, under both names the fragments read. */
	static String languageCode;
	/**
	 * Static, so the value is shared by every instance and outlives the activity. onCreate sets
	 * both names to the same code.
	 */
	static String language;

	/** Words in the current round. */
	static int questionCount;

	/** The round is played from the user's spelling list. */
	static boolean changedWordsMode;

	SpellingStore spellingStore;

	private FavouritesStore favouritesStore;
	private TextToSpeech textToSpeech;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.spelling_game_activity);
		// Null when the intent has no such extra.
		languageCode = language = getIntent().getStringExtra("changedLang");
		changedWordsMode = getIntent().getBooleanExtra("game_type", false);
		spellingStore = new SpellingStore(this).open();
		favouritesStore = new FavouritesStore(this).open();
		// Skipped on restore, so the fragment manager brings back the running round instead of a
		// new one being dealt.
		if (savedInstanceState == null) {
			// 0 means no count was asked for, so DEFAULT_COUNT applies.
			startGame(getIntent().getIntExtra("countquestions", 0));
		}
	}

	/**
	 * Starts a round of count words: from the spelling list in changed-words mode, else from the
	 * language's game words. A round is never empty: with no count, or no words in the list, it
	 * takes up to ten game words.
	 */
	public void startGame(int count) {
		List<String> words = new ArrayList<String>();
		List<Integer> sounds = new ArrayList<Integer>();
		if (changedWordsMode) {
			for (SpellingStore.Word word : spellingStore.getChangedWords(languageCode, true)) {
				words.add(word.word);
				sounds.add(word.soundParam);
			}
		}
		// Also taken in changed-words mode when the spelling list is empty.
		if (words.isEmpty()) {
			for (WordItem item : GameDictionaries.getGameWords(languageCode)) {
				words.add(item.getWord());
				sounds.add(item.getSoundId());
			}
		}
		// The indices are shuffled instead of the lists, so each word stays paired with its sound.
		List<Integer> order = new ArrayList<Integer>();
		for (int i = 0; i < words.size(); i++) {
			order.add(i);
		}
		Collections.shuffle(order);
		// For example, count 0 with 25 words gives 10, count 5 with 3 words gives 3, and no words
		// at all gives 0.
		int size = Math.min(count > 0 ? count : DEFAULT_COUNT, words.size());
		String[] answers = new String[size];
		int[] soundParams = new int[size];
		for (int i = 0; i < size; i++) {
			answers[i] = words.get(order.get(i));
			soundParams[i] = sounds.get(order.get(i));
		}
		// Set before the fragment is made, for the fragments to read.
		questionCount = size;

		Bundle args = new Bundle();
		args.putStringArray("answers", answers);
		args.putIntArray("soundparam", soundParams);
		PlayFragment fragment = new PlayFragment();
		fragment.setArguments(args);
		// Replaces any earlier round or results fragment in the container.
		getFragmentManager().beginTransaction().replace(R.id.fragment_parent, fragment).commit();
	}

	/** Plays the word's recorded sound, the base's sound:/0?id=soundParam, alone; -1 is no sound. */
	public void playSound(int soundParam) {
		// A negative value means the word has no sound.
		if (soundParam >= 0) {
			// Stops anything playing so only this word is heard.
			AudioDictionary.stopAll();
			AudioDictionary.play(this, "sounds/0/" + soundParam + ".wav");
		}
	}

	/** Reads the text aloud in the game language. */
	public void speak(final String text) {
		// The engine is built on first use. The first text is spoken from onInit once the engine
		// is ready.
		if (textToSpeech == null) {
			textToSpeech = new TextToSpeech(this, new TextToSpeech.OnInitListener() {
				@Override
				public void onInit(int status) {
					if (status == TextToSpeech.SUCCESS) {
						textToSpeech.setLanguage(new Locale(languageCode));
						// QUEUE_FLUSH drops anything still queued.
						textToSpeech.speak(text, TextToSpeech.QUEUE_FLUSH, null, "spelling");
					}
				}
			});
		} else {
			textToSpeech.speak(text, TextToSpeech.QUEUE_FLUSH, null, "spelling");
		}
	}

	public FavouritesStore getFavouritesStore() {
		return favouritesStore;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		AudioDictionary.stopAll();
		if (textToSpeech != null) {
			textToSpeech.shutdown();
		}
		// The stores were opened in onCreate and are closed only here.
		spellingStore.close();
		favouritesStore.close();
	}
}
