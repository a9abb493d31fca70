package com.torvibex.container.pons_games;

import android.os.Bundle;
import android.view.View;

import com.duden.container.R;
import com.slovoed.wrappers.engine.JNIEngine;
import com.torvibex.ActionBarActivity;
import com.torvibex.container.catalog.LanguageRegistry;
import com.torvibex.dictionary.LaunchApplication;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Random;

/**
 * Hosts one word game for the language pair of the extras "changedLangFrom" and "changedLangTo";
 * the extra "gameClass" names the game. The action bar's new-game action starts a fresh round.
 */
public class PonsGameActivity extends ActionBarActivity {

	private String gameClass;
	private final Random random = new Random();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pons_game);
		getActionBar().setDisplayShowCustomEnabled(true);
		getActionBar().setCustomView(getLayoutInflater().inflate(R.layout.pons_game_new, null));
		// The button lives in the custom action bar view. It is found through the window after
		// setCustomView.
		findViewById(R.id.action_new_game).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Replays the game named in gameClass at click time.
				startGame(gameClass);
			}
		});
		// On re-creation, the fragment manager brings back the running game, so only its name is
		// read. Starting the game again would replace the round.
		if (savedInstanceState != null) {
			gameClass = savedInstanceState.getString("gameClass");
		} else {
			startGame(getIntent().getStringExtra("gameClass"));
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString("gameClass", gameClass);
	}

	/**
	 * Puts a fresh round of the named game into the container.
	 */
	public void startGame(String gameClass) {
		// Kept for the new-game action and for the saved state.
		this.gameClass = gameClass;
		GameFragment game;
		try {
			game = (GameFragment) Class.forName(gameClass).newInstance();
		} catch (Exception e) {
			// An unknown name, a class without a public no-argument constructor, or a class that
			// is not a GameFragment all end here.
			throw new IllegalArgumentException("No such game: " + gameClass, e);
		}
		game.setArguments(gameArguments());
		getFragmentManager().beginTransaction().replace(R.id.fragment_pons_game, game).commit();
	}

	/**
	 * The words of the source language's list with their translations. For each word a direction
	 * is drawn: true shows the word and asks for a translation, false shows a translation and asks
	 * for the word. One round is drawn for the games that show a single question.
	 */
	private Bundle gameArguments() {
		String from = getIntent().getExtras().getString("changedLangFrom");
		List<JNIEngine.Entry> entries = new ArrayList<JNIEngine.Entry>();
		for (JNIEngine.Entry entry : LanguageRegistry.getLanguageData(LaunchApplication.getRegistry(), from).entries) {
			// Words without translations, or locked ones, are left out. This way every index has
			// at least one translation to draw from.
			if (entry.translations.length > 0 && !entry.locked) {
				entries.add(entry);
			}
		}
		String[] questions = new String[entries.size()];
		String[] answers = new String[entries.size()];
		ArrayList<ArrayList<String>> translates = new ArrayList<ArrayList<String>>();
		ArrayList<Boolean> wayTranslations = new ArrayList<Boolean>();
		for (int i = 0; i < entries.size(); i++) {
			questions[i] = entries.get(i).word;
			answers[i] = entries.get(i).word;
			translates.add(new ArrayList<String>(Arrays.asList(entries.get(i).translations)));
			wayTranslations.add(random.nextBoolean());
		}
		// The language's list must hold at least one usable word.
		int round = random.nextInt(entries.size());
		ArrayList<String> translations = translates.get(round);
		// With three translations, one of the indexes 0 to 2 is drawn.
		String translation = translations.get(random.nextInt(translations.size()));

		Bundle args = new Bundle();
		// The games read these back under the same keys; note the lowercase "waytranslations".
		args.putSerializable("questions", questions);
		args.putSerializable("answers", answers);
		args.putSerializable("translates", translates);
		args.putSerializable("waytranslations", wayTranslations);
		// With direction true, the question is the word and the answer is the drawn translation;
		// false swaps them. For example, with Haus and house, false asks "house" and expects
		// "Haus".
		args.putString("question", wayTranslations.get(round) ? questions[round] : translation);
		args.putString("answer", wayTranslations.get(round) ? translation : answers[round]);
		return args;
	}
}
