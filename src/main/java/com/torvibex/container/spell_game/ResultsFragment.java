/*
 * Shows the end-of-round results of the spelling game: a score line, the elapsed time, and one row
 * per question with a correctness icon, the answer text and two toggle buttons. The per-question
 * arrays and the elapsed time come from the fragment arguments or, after recreation, from the
 * saved state, and onCreate rejects an incomplete set. onAttach keeps the host GameActivity,
 * onCreateView inflates or reuses the root view and wires the restart button, and onViewCreated
 * fills the header before building the rows in populateMarkers. The favourite and spelling toggles
 * write to stores reached through the activity and report each change with a toast.
 */
package com.torvibex.container.spell_game;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.app.Fragment;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StrikethroughSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.duden.container.R;
import com.torvibex.ActionBarActivity;
import com.torvibex.container.ContainerUtils;
import com.torvibex.container.DialogFactory;
import com.torvibex.container.slovoed_games.GameDictionaries;
import com.torvibex.container.util.access.FavouriteChecker;
import com.torvibex.dictionary.LaunchApplication;
import com.slovoed.branding.Branding;
import com.slovoed.core.Dictionary;
import com.slovoed.core.Language;
import com.slovoed.core.WordItem;
import com.slovoed.core.storage.FavouritesStore;
import com.slovoed.core.storage.WordNormalizer;
import com.slovoed.wrappers.engine.JNIEngine;

public class ResultsFragment extends Fragment {
	
	// Section names
	public enum Section {
		FAVOURITES, SPELLING
	};

	/**
	 * Correct words, one per question; answerCount is taken from this array's length, so the other
	 * per-question arrays are read with the same index and must be at least as long.
	 */
	private String[] answers;
	private int[] soundParams;
	private String[] userAnswers;
	/**
	 * Per-question state codes, classified only by membership in PlayFragment's correct, wrong and
	 * skipped marker sets.
	 */
	private int[] markerStates;
	/**
	 * Elapsed game time, divided by 1000 for display; a value of zero is treated by onCreate as
	 * arguments not set.
	 */
	private long chronoDelta;
	private int answerCount;
	private FavouritesStore favourites;
	private GameActivity gameActivity;
	private Button restartButton;
	private View rootView;

	/**
	 * Puts the user's answer and the lowercased display form of the correct word in one string,
	 * strikes out the first part and colours the rest red; for user "recieve" and display form
	 * "receive" the text is "recieve receive", characters 0-6 struck through and 7-14, the space
	 * included, red.
	 */
	private Spannable buildMarkedAnswer(String correctAnswer, String userAnswer) {
		Spannable span = new SpannableString(userAnswer + " " + WordNormalizer.toDisplayText(correctAnswer).toLowerCase());
		span
				.setSpan(new StrikethroughSpan(), 0, userAnswer.length(),
						Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		span.setSpan(new ForegroundColorSpan(getResources().getColor(
				R.color.fc_red)), userAnswer.length(), span.length(),
				Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		return span;
	}
	
	/**
	 * Puts "correct/questionCount" into the first %s of the congratulation string and enlarges
	 * only that part to 30 dip; the indexOf offset fits the formatted text only while nothing
	 * before that %s changes length when formatted.
	 */
	private void showScore(TextView view, int correct) {
		String rawScore = getResources().getString(R.string.spelling_game_congrats);
		int scoreStart = rawScore.indexOf("%s");
		// For 7 correct out of 10 the score is "7/10", length 4, so the span covers four
		// characters starting at scoreStart.
		String score = String.format("%s/%s", correct, GameActivity.questionCount);
		int scoreLength = score.length();
		SpannableString ss = new SpannableString(String.format(rawScore, score));
		ss.setSpan(new AbsoluteSizeSpan(30, true), scoreStart, scoreStart + scoreLength,
				Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		view.setText(ss);
	}

	/**
	 * Counts questions whose state is in PlayFragment.correctMarkers; wrong and skipped states are
	 * not counted.
	 */
	private int countCorrect() {
		int correct = 0;
		for (int state : markerStates) {
			if (PlayFragment.correctMarkers.contains(state)) {
				correct++;
			}
		}
		return correct;
	}

	private void populateMarkers() {
		LinearLayout markersLayout = (LinearLayout) findChildView(R.id.spelling_game_results_markers);
		// Rows are rebuilt from scratch, so calling this again does not duplicate them.
		markersLayout.removeAllViews();
	    
		for (int i = 0; i<answerCount; i++) {
			LinearLayout line = (LinearLayout)getActivity().getLayoutInflater().inflate(R.layout.spelling_game_results_line, null);
			TextView answer = (TextView)line.findViewById(R.id.answer);
			ImageView favouriteIcon = (ImageView)line.findViewById(R.id.icon_favourites);
			final ImageView addToSpelling = (ImageView)line.findViewById(R.id.add_to_spelling);
			
            // The level of the answer's left compound drawable picks its icon: 2 for correct, 3
            // for wrong, 0 for skipped; a state in none of the sets leaves the drawable as
            // inflated.
            if (PlayFragment.correctMarkers.contains(markerStates[i])) {
	    		answer.getCompoundDrawables()[0].setLevel(2);
            }
            else if (PlayFragment.wrongMarkers.contains(markerStates[i])) {
            	answer.getCompoundDrawables()[0].setLevel(3);
            }
            else if (PlayFragment.skippedMarkers.contains(markerStates[i])) {
            	answer.getCompoundDrawables()[0].setLevel(0);
            }
			
			// Correct answers show only the display form of the word, all others the
			// struck-through comparison.
			answer.setText(PlayFragment.correctMarkers.contains(markerStates[i])
					? WordNormalizer.toDisplayText(answers[i]).toLowerCase()
					: buildMarkedAnswer(answers[i], userAnswers[i]));
			markersLayout.addView(line);
			
			// In the free version the favourite icon is hidden and the dictionary lookup below is
			// skipped.
			if (LaunchApplication.getLanguageRegistry().isFreeVersion()) {
				favouriteIcon.setVisibility(View.GONE);
			} else {	
				Dictionary dictionary = GameDictionaries.getDictionary(GameActivity.language);
				
				// For Chinese, when the current sub-dictionary does not use the hieroglyph
				// alphabet, the first one that does is selected before the lookup; the selection
				// stays changed on the dictionary GameDictionaries returns.
				if(GameActivity.language.equals(Language.Chinese.code) && dictionary.getAlphabet(dictionary.getCurrentDictionaryIndex())!=JNIEngine.Alphabet.EAlphabet_Chin_Hierogliph){
					for(int nDictionary=0;nDictionary<dictionary.getDictionaryCount();nDictionary++){
						if(dictionary.getAlphabet(nDictionary)==JNIEngine.Alphabet.EAlphabet_Chin_Hierogliph){
							dictionary.selectDictionary(nDictionary);
							break;
						}
					}
				}
				// Chinese answers are resolved with resolveChineseWord and searched with
				// searchWord, others with findWord; the result goes through resolveIndex and is
				// turned into a WordItem.
				final WordItem wordItem = LaunchApplication.getInstance().getDictionaryLookup().getWordItem(LaunchApplication.getInstance().getDictionaryLookup().resolveIndex(GameActivity.language.equals(Language.Chinese.code)?
						dictionary.searchWord(null, GameDictionaries.resolveChineseWord(dictionary, WordNormalizer.toQueryText(answers[i]), JNIEngine.chineseLanguages.contains(Language.forLanguageCode(GameActivity.language))), false, false):
						dictionary.findWord(answers[i], -1, false)));				
				// A null item, a negative index or no entry in the language's dictionary disables
				// the icon; otherwise its image shows whether the word is already a favourite.
				if(wordItem == null || wordItem.getIndex() < 0 || GameDictionaries.hasEntry(wordItem, Language.forLanguageCode(GameActivity.language).dictionaryCode)==null){
					favouriteIcon.setEnabled(false);
				}else{
					if (favourites.contains(wordItem)) {
						favouriteIcon.setImageResource(R.drawable.icn_add_favorites_dis);
					} else {
						favouriteIcon.setImageResource(R.drawable.icn_add_favorites);
					}
					
				}				

				// Toggles favourite membership; when login is needed and the word is locked, only
				// the login dialog opens and both the store and the icon stay unchanged.
				favouriteIcon.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
			           if (!favourites.contains(wordItem)) {
			        	   if(LaunchApplication.needsLogin() && FavouriteChecker.isLocked(wordItem,GameDictionaries.getDictionary(GameActivity.language))) {
			                   Dialog loginDialog = new DialogFactory.LoginRequiredDialog((ActionBarActivity)getActivity());
			                   loginDialog.setCancelable(true);
			                   loginDialog.show();
			               }
			        	   else {
			            	   favourites.add(wordItem);
			            	   ((ImageView)v).setImageResource(R.drawable.icn_add_favorites_dis);
			            	   ContainerUtils.showFavouriteToast(gameActivity, true, Section.FAVOURITES);
			        	   }
			           } else {
			               favourites.remove(wordItem);
			               ((ImageView)v).setImageResource(R.drawable.icn_add_favorites);
			               ContainerUtils.showFavouriteToast(gameActivity, false, Section.FAVOURITES);
			           }				
					}
				});
			}
				
			// A null answer gets a locked icon and no listener, so nothing can be saved for that
			// row.
			if (answers[i] == null) {
                // Disables the button.
				addToSpelling.setEnabled(false);
				addToSpelling.setImageResource(R.drawable.icon_lock);
			}
			else {	
				// The icon shows whether the word is already in the spelling store for the current
				// language.
				addToSpelling.setImageResource(gameActivity.spellingStore.isSaved(answers[i], GameActivity.language)?R.drawable.spelling_remove:R.drawable.spelling_add);
				addToSpelling.setOnClickListener(new SpellingClickListener(answers[i], soundParams[i]));
			}
		}
	}
	
	/**
	 * Toggles one word in the activity's spelling store, with toggleWord's result telling whether
	 * it is now saved; afterwards restart is disabled and dimmed to 0.3 when in changed-words mode
	 * no changed words remain, since restart would then ask for zero questions.
	 */
	public class SpellingClickListener implements OnClickListener {
		String word;
		int soundParam;
		
		public SpellingClickListener(String word, int soundParam) {
			this.word = word;
			this.soundParam = soundParam;
		}
		
		@Override
		public void onClick(View v) {
			if (gameActivity.spellingStore.toggleWord(word, GameActivity.language, soundParam)) {
				((ImageView)v).setImageResource(R.drawable.spelling_remove);
				ContainerUtils.showFavouriteToast(getActivity(), true, Section.SPELLING);
			} else {
				((ImageView)v).setImageResource(R.drawable.spelling_add);
				ContainerUtils.showFavouriteToast(getActivity(), false, Section.SPELLING);
			}
			
			int count = gameActivity.spellingStore.getChangedWordsCount(GameActivity.language);
			restartButton.setEnabled(!(count == 0 && GameActivity.changedWordsMode));
			GameDictionaries.setViewAlpha(restartButton, (count == 0 && GameActivity.changedWordsMode)?0.3f:1f);
		}
	}

	/**
	 * Keys must match those written in onSaveInstanceState; an absent long reads as zero, which
	 * onCreate rejects.
	 */
	private void restoreArguments(Bundle b) {
		answers = b.getStringArray("answers");
		soundParams = b.getIntArray("soundparam");
		userAnswers = b.getStringArray("userAnswers");
		markerStates = b.getIntArray("markerStates");
		chronoDelta = b.getLong("chronoDelta");
		answerCount = answers.length;
	}

	private View findChildView(int resId) {
		return rootView.findViewById(resId);
	}

	// ///////////////////////////////////////////////////////////////////
	// Lifecycle

	@Override
	public View onCreateView(LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState) {
		// On a later call the existing root view is reused and first detached from its old parent,
		// as a view can only have one parent.
		if (rootView != null) {
        	ViewParent parent = rootView.getParent();
        	if (parent != null && (parent instanceof ViewGroup)) {
        		ViewGroup vg = (ViewGroup)parent;
        		vg.removeView(rootView);
        	}
		} else {
	        rootView = getActivity().getLayoutInflater()
			.inflate(R.layout.spelling_game_results, container, false);
	        // The branding decorator runs only on first inflation, so a reused view is not
	        // decorated twice.
	        if (Branding.getInstance().getDecorator() != null)
	        	Branding.getInstance().getDecorator().apply(false, rootView);
		}
        
        // The listener is attached on every call and reads the changed-word count at click time.
        restartButton = (Button)findChildView(R.id.restart_game);
        restartButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				int count = gameActivity.spellingStore.getChangedWordsCount(GameActivity.language);
				// if change words more than 9 change default questions count to 10
				gameActivity.startGame(count > 9?10:count);
			}
		});
        return rootView;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The host must be a GameActivity; the cast fails for any other activity.
		gameActivity = (GameActivity)activity;		
	}

	@Override
	public void onCreate(Bundle savedState) {
		super.onCreate(savedState);

		// Saved state takes precedence over the original arguments.
		if (savedState != null) {
			restoreArguments(savedState);
		} else {
			Bundle args = getArguments();
			if (args != null)
				restoreArguments(args);
		}
		// soundParams is not part of this check.
		if (answers == null || userAnswers == null || markerStates == null
				|| chronoDelta == 0) {
			throw new IllegalArgumentException("Fragment arguments are not set.");
		}
	}

	@Override
	public void onViewCreated(View view, Bundle savedState) {
		// This store is closed and replaced by the activity's store below before any use in
		// populateMarkers.
		favourites = new FavouritesStore(getActivity()).open();		

		super.onViewCreated(view, savedState);
		int correct = countCorrect();
		// Integer percentage, truncated: 7 of 10 gives 70, 2 of 3 gives 66.
		int successRate = correct * 100 / markerStates.length;	
		LaunchApplication.getInstance().getEventTracker().track("SPELLING_GAME_COMPLETE", String.format("SUCCESS_RATE_%d", successRate));
		
		// The congratulation view is shown only when every question counted against
		// GameActivity.questionCount was answered correctly.
		findChildView(R.id.spelling_game_congrats).setVisibility(correct == GameActivity.questionCount ? View.VISIBLE : View.GONE);

		showScore((TextView)findChildView(R.id.spelling_game_results_title),
				correct);
		
		((TextView)findChildView(R.id.spelling_game_time)).setText(getString(R.string.spelling_game_time, ((float)chronoDelta / 1000)));
		
		favourites.close();
		favourites = gameActivity.getFavouritesStore();
		// Runs last because the row listeners use the favourites field set just above.
		populateMarkers();
	}

	@Override
	public void onSaveInstanceState(Bundle outBundle) {
		super.onSaveInstanceState(outBundle);
		// answerCount is not saved, since restoreArguments derives it from the answers array.
		outBundle.putStringArray("answers", answers);
		outBundle.putIntArray("soundparam", soundParams);
		outBundle.putIntArray("markerStates", markerStates);
		outBundle.putStringArray("userAnswers", userAnswers);
		outBundle.putLong("chronoDelta", chronoDelta);
	}

}
