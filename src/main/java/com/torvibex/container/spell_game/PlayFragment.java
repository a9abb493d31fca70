/*
 * Runs one round of a spelling game: for each expected word it plays or speaks the word, takes the
 * typed answer, grades and records it, and keeps going until every word has an answer, then opens
 * ResultsFragment. Per-question progress lives in markerStates. Its integers also serve as image
 * levels for a row of markers, and updateConnectors derives each connector image from the
 * categories in the four static lists. Words and sound parameters come in through restoreArgs in
 * onCreate, and onViewCreated builds the marker row and restores progress. From then on,
 * submitAnswer and skipQuestion move currentIndex through nextSkippedIndex.
 */
package com.torvibex.container.spell_game;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.SystemClock;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.inputmethod.InputMethodManager;
import android.widget.Chronometer;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.duden.container.R;
import com.torvibex.container.AppPreferences;
import com.torvibex.container.games.TextNormalizer;
import com.torvibex.container.slovoed_games.GameDictionaries;
import com.torvibex.dictionary.LaunchApplication;
import com.slovoed.branding.Branding;
import com.slovoed.core.Dictionary;
import com.slovoed.core.Language;
import com.slovoed.core.WordItem;
import com.slovoed.core.storage.SpellingStore;
import com.slovoed.core.storage.WordNormalizer;
import com.slovoed.wrappers.engine.JNIEngine;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class PlayFragment extends Fragment implements View.OnClickListener {

    /**
     * Kept across onCreateView calls so the same view tree, with its markers and typed text, is
     * reused instead of reinflated.
     */
    private View rootView;

    private int answerCount;

    /**
     * Expected words; their count sets answerCount, and userAnswers, soundParams and markerStates
     * are indexed in parallel with them.
     */
    private String[] answers;

    private String[] userAnswers;

    /**
     * Per-question value handed to GameActivity.playSound and, in simple spelling mode, stored
     * with each result.
     */
    private int[] soundParams;

    private List<ImageView> answerMarkers = new LinkedList<ImageView>();

    private List<ImageView> answerConnectors = new LinkedList<ImageView>();

    private EditText answerField;

    /**
     * Question being asked; becomes -1 once no unanswered question remains.
     */
    private int currentIndex = 0;

    /**
     * Carried through unchanged: read in restoreArgs and written back in onSaveInstanceState.
     */
    private int gameState = 0;

    /**
     * Each of the four category lists holds the levels for a middle, first, last and single
     * marker, in that order: correct 0,1,2,13; wrong 6,7,8,14; current 3,4,5,12; unanswered or
     * skipped 9,10,11,15.
     */
    static ArrayList<Integer> correctMarkers = new ArrayList<Integer>();

    static ArrayList<Integer> wrongMarkers = new ArrayList<Integer>();

    private static ArrayList<Integer> currentMarkers = new ArrayList<Integer>();

    static ArrayList<Integer> skippedMarkers = new ArrayList<Integer>();

    /**
     * answerCount is still 0 when this runs, so the array is empty until restoreArgs sizes it.
     */
    private int[] markerStates = new int[answerCount];

    private GameActivity gameActivity;

    /**
     * Screen height and width, swapped in onCreate so that shorterSide is the smaller one in
     * either orientation.
     */
    private int longerSide;
    private int shorterSide;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A reused view may still be attached to the previous container, and a view can only have
        // one parent, so it is detached before being returned.
        if (rootView != null) {
            ViewParent parent = rootView.getParent();
            if (parent != null && parent instanceof ViewGroup) {
                ((ViewGroup) parent).removeView(rootView);
            }
        } else {
            rootView = getActivity().getLayoutInflater().inflate(R.layout.spelling_game_play_layout, container, false);
            // Decoration is optional and is applied only when the view is first inflated.
            if (Branding.getInstance().getViewDecorator() != null) {
                Branding.getInstance().getViewDecorator()
                        .decorate(true, rootView)
                        .decorate(true, rootView.findViewById(R.id.all_content));
            }
        }
        return rootView;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The host must be a GameActivity; it supplies playSound, speak and spellingStore, and any
        // other host fails this cast.
        gameActivity = (GameActivity) activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        correctMarkers.add(0);
        correctMarkers.add(1);
        correctMarkers.add(2);
        correctMarkers.add(13);

        wrongMarkers.add(6);
        wrongMarkers.add(7);
        wrongMarkers.add(8);
        wrongMarkers.add(14);

        currentMarkers.add(3);
        currentMarkers.add(4);
        currentMarkers.add(5);
        currentMarkers.add(12);

        skippedMarkers.add(9);
        skippedMarkers.add(10);
        skippedMarkers.add(11);
        skippedMarkers.add(15);


        // Both sources use the keys written by onSaveInstanceState, so the same restoreArgs reads
        // either; saved state wins when present.
        if (savedInstanceState != null) {
            restoreArgs(savedInstanceState);
        } else {
            Bundle args = getArguments();
            if (args != null) {
                restoreArgs(args);
            }
        }
        // Example: a 1080x1920 portrait screen and a 1920x1080 landscape one both end with
        // shorterSide 1080, so marker sizes do not change on rotation.
        longerSide = getResources().getDisplayMetrics().heightPixels;
        shorterSide = getResources().getDisplayMetrics().widthPixels;
        if (longerSide < shorterSide) {
            int temp = longerSide;
            longerSide = shorterSide;
            shorterSide = temp;
        }
    }

    @Override
    public void onViewCreated(View v, Bundle savedInstanceState) {
        super.onViewCreated(v, savedInstanceState);

        // Every question starts as unanswered, using the first, last or middle skipped level for
        // its position.
        for (int i = 0; i < answerCount; i++)
            if (i == 0) markerStates[i] = 10;
            else if (i == answerCount - 1) markerStates[i] = 11;
            else markerStates[i] = 9;

        findView(R.id.spelling_game_play_sound).setOnClickListener(this);
        findView(R.id.spelling_game_next_button).setOnClickListener(this);
        findView(R.id.skip_button).setOnClickListener(this);
        answerField = ((EditText) findView(R.id.spelling_game_answer_field));

        long timeToResume = 0;
        // restore saved progress
        if (savedInstanceState != null && savedInstanceState.containsKey("markerStates")) {
            markerStates = savedInstanceState.getIntArray("markerStates");
            currentIndex = savedInstanceState.getInt("curentQuestionIndex");
            timeToResume = savedInstanceState.getLong("chronoDelta");
            userAnswers = savedInstanceState.getStringArray("userAnswers");
        }
        ((Chronometer) findView(R.id.spelling_game_chrono)).setBase(SystemClock.elapsedRealtime() - timeToResume);
        buildMarkers();

        // Goes through onClick so the word for currentIndex is heard as soon as the screen
        // appears.
        findView(R.id.spelling_game_play_sound).performClick();

        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.toggleSoftInput(InputMethodManager.SHOW_FORCED | InputMethodManager.SHOW_IMPLICIT,
                InputMethodManager.HIDE_NOT_ALWAYS | InputMethodManager.HIDE_IMPLICIT_ONLY);
        answerField.requestFocus();
        answerField.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // The listener sees both key-down and key-up. The first submits and clears the
                // field, so the empty check keeps the second from submitting again; returning true
                // keeps Enter out of the field.
                if (event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
                    if (answerField.getText().length() != 0) {
                        findView(R.id.spelling_game_next_button).performClick();
                    }
                    return true;
                }
                return false;
            }
        });
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // These keys must match restoreArgs and onViewCreated, and showResults reuses this method
        // to build ResultsFragment's arguments.
        outState.putStringArray("answers", answers);
        outState.putIntArray("markerStates", markerStates);
        outState.putInt("curentQuestionIndex", currentIndex);
        outState.putStringArray("userAnswers", userAnswers);
        outState.putIntArray("soundparam", soundParams);
        long currentTime = SystemClock.elapsedRealtime();
        // Stores elapsed time rather than the base, because elapsedRealtime-based bases differ
        // across process restarts.
        outState.putLong("chronoDelta", currentTime - ((Chronometer) findView(R.id.spelling_game_chrono)).getBase());
        outState.putInt("gameState", gameState);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.spelling_game_play_sound:
                playSound();
                break;
            case R.id.spelling_game_next_button:
                submitAnswer();
                break;
            case R.id.skip_button:
                skipQuestion();
                break;
            default:
                break;
        }
    }

    /**
     * For each pair of neighbouring markers, picks the connector level from the category of the
     * left and right states. For example, correct followed by wrong gives 2, and skipped followed
     * by correct gives 8. If no branch matches, the connector keeps its existing level.
     */
    private void updateConnectors() {
        for (int i = 0; i < answerCount - 1; i++) {
            if (correctMarkers.contains(markerStates[i])) {
                if (wrongMarkers.contains(markerStates[i + 1]))
                    answerConnectors.get(i).setImageLevel(2);
                else if (skippedMarkers.contains(markerStates[i + 1]))
                    answerConnectors.get(i).setImageLevel(3);
                else if (correctMarkers.contains(markerStates[i + 1]))
                    answerConnectors.get(i).setImageLevel(0);
                else if ((i + 1) == currentIndex)
                    answerConnectors.get(i).setImageLevel(1);
            }
            if (wrongMarkers.contains(markerStates[i])) {
                if (wrongMarkers.contains(markerStates[i + 1]))
                    answerConnectors.get(i).setImageLevel(6);
                else if (skippedMarkers.contains(markerStates[i + 1]))
                    answerConnectors.get(i).setImageLevel(7);
                else if (correctMarkers.contains(markerStates[i + 1]))
                    answerConnectors.get(i).setImageLevel(4);
                else if ((i + 1) == currentIndex)
                    answerConnectors.get(i).setImageLevel(5);
            }
            // Only one marker is current, so a current left marker never has a current right
            // neighbour.
            if (currentMarkers.contains(markerStates[i])) {
                if (wrongMarkers.contains(markerStates[i + 1]))
                    answerConnectors.get(i).setImageLevel(13);
                else if (skippedMarkers.contains(markerStates[i + 1]))
                    answerConnectors.get(i).setImageLevel(12);
                else if (correctMarkers.contains(markerStates[i + 1]))
                    answerConnectors.get(i).setImageLevel(11);
            }
            if (skippedMarkers.contains(markerStates[i])) {
                if (wrongMarkers.contains(markerStates[i + 1]))
                    answerConnectors.get(i).setImageLevel(10);
                else if (correctMarkers.contains(markerStates[i + 1]))
                    answerConnectors.get(i).setImageLevel(8);
                else if (currentMarkers.contains(markerStates[i + 1]))
                    answerConnectors.get(i).setImageLevel(9);
                else if (skippedMarkers.contains(markerStates[i + 1]))
                    answerConnectors.get(i).setImageLevel(14);
            }
        }
    }

    /**
     * Grades the answer at currentIndex and, as a side effect, stores one result in the spelling
     * store, so each call records once.
     */
    private boolean checkAnswer() {
        boolean isAnswerCorrect = false;
        String userAnswer = userAnswers[currentIndex];
        String correctAnswer = answers[currentIndex];
        // Simple mode compares the whole strings ignoring case, with no normalization or variants.
        if (LaunchApplication.getInstance().isSimpleSpellingMode()) {
            isAnswerCorrect = userAnswer.equalsIgnoreCase(correctAnswer);
            gameActivity.spellingStore.addResult(correctAnswer, isAnswerCorrect, GameActivity.languageCode, soundParams[currentIndex]);
        } else {
            // Otherwise the answer is checked against every spelling variant of the expected word.
            // The word item that is stored comes from an index lookup for word-list languages and
            // from a text lookup, with linked data attached, for the others.
            Dictionary dictionary = GameDictionaries.getDictionary(GameActivity.languageCode);
            List<String> normalizedWords = new ArrayList<String>();
            normalizedWords.addAll(WordNormalizer.getVariants(answers[currentIndex]));
            WordItem answerWord;
            if (JNIEngine.wordListLanguages.contains(Language.fromCode(GameActivity.languageCode)))
                answerWord = dictionary.getWordItem(null, GameDictionaries.findWordIndex(dictionary, normalizedWords, true), false, false);
            else {
                answerWord = dictionary.getWordItem(answers[currentIndex], -1, false, false);
                answerWord.setLinkedData(GameDictionaries.getLinkedData(answerWord, dictionary));
            }
            // The raw lengths must match before the collator compares the normalized forms, so a
            // variant whose length differs never counts even if normalization would make it equal.
            for (String word : normalizedWords)
                if (userAnswer.length() == word.length() &&
                        dictionary.getCollator().compare(TextNormalizer.normalize(word), TextNormalizer.normalize(userAnswer.trim())) == 0)
                    isAnswerCorrect = true;
            gameActivity.spellingStore.addResult(answerWord, isAnswerCorrect);
        }
        return isAnswerCorrect;
    }

    /**
     * Input that is blank after trimming is ignored, leaving the question and field unchanged.
     */
    private void submitAnswer() {
        if (answerField.getText().toString().trim().length() != 0) {
            userAnswers[currentIndex] = answerField.getText().toString().trim();

            // checkAnswer runs exactly once, in whichever branch applies. The single-question case
            // is tested first because index 0 is then also the last index.
            if(currentIndex == 0)
                markerStates[currentIndex] = checkAnswer()
                        ? (answerCount == 1 ? 13 : 1)
                        : (answerCount == 1 ? 14 : 7);
            else if(currentIndex == answerCount - 1)
                markerStates[currentIndex] = checkAnswer() ? 2 : 8;
            else
                markerStates[currentIndex] = checkAnswer() ? 0 : 6;

            answerField.setText("");
            // Moves to the next unanswered question, wrapping to the start; -1 means every
            // question has an answer.
            currentIndex = nextSkippedIndex(currentIndex);
            if(currentIndex == -1)
                showResults();
            else {
                refreshMarkers();
                updateConnectors();
                findView(R.id.spelling_game_play_sound).performClick();
            }
        }
    }

    /**
     * Scans from the start for the first question still in an unanswered level (9, 10 or 11).
     */
    private int findSkippedIndex() {
        for (int i = 0; i < markerStates.length; i++)
            if(markerStates[i] == 9 || markerStates[i] == 10 || markerStates[i] == 11)
                return i;
        return -1;
    }

    private void skipQuestion() {
        if(currentIndex == -1) return;
        userAnswers[currentIndex] = "";
        // A skipped question is put back to its unanswered level, so it comes round again. The
        // round ends only when every question has been answered, never by skipping.
        if(currentIndex == 0) markerStates[currentIndex] = 10;
        else if(currentIndex == answerCount - 1) markerStates[currentIndex] = 11;
        else markerStates[currentIndex] = 9;
        answerField.setText("");
        currentIndex = nextSkippedIndex(currentIndex);
        if(currentIndex == -1)
            showResults();
        else {
            refreshMarkers();
            updateConnectors();
            findView(R.id.spelling_game_play_sound).performClick();
        }
    }

    private void showResults() {
        Bundle args = new Bundle();
        // Reusing onSaveInstanceState gives ResultsFragment the answers, user answers, marker
        // states, elapsed time and game state under the same keys.
        onSaveInstanceState(args);
        InputMethodManager imm = (InputMethodManager)getActivity()
                .getApplicationContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        // The keyboard is hidden while the answer field still has its window token, before the
        // fragment is replaced.
        imm.hideSoftInputFromWindow(this.answerField.getWindowToken(), 0);
        Fragment fragment = new ResultsFragment();
        fragment.setArguments(args);
        FragmentTransaction transaction = getFragmentManager().beginTransaction();
        // fade transition
        transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
        transaction.replace(R.id.fragment_parent, fragment);
        transaction.commit();
    }

    private void playSound() {
        // For Chinese the word is spoken through the branded spoken form instead of the sound
        // parameter.
        if (!GameActivity.languageCode.equals(Language.Chinese.code)) {
            gameActivity.playSound(soundParams[currentIndex]);
        } else {
            String spokenForm = Branding.getInstance().getSpokenForm(1, answers[currentIndex]);
            if (TextUtils.isEmpty(spokenForm)) {
                // An empty spoken form plays nothing. Instead, the spelling store's preference key
                // is removed so that the spelling base is reset after a restart, as the log says.
                android.util.Log.w("shdd", "Mark spelling base to reset after restart", new IllegalStateException("answer.showSecondary should not be empty"));
                AppPreferences.Spelling.getPreferences().edit().remove(SpellingStore.getPreferenceKey()).apply();
            } else {
                gameActivity.speak(TextUtils.isEmpty(spokenForm) ? answers[currentIndex] : spokenForm);
            }
        }
    }

    /**
     * Clears and rebuilds the marker row: one marker per question, with a connector between
     * neighbours, giving answerCount-1 connectors.
     */
    private void buildMarkers() {
        answerMarkers.clear();
        answerConnectors.clear();
        LinearLayout markers = (LinearLayout) findView(R.id.answers_markers_ll);
        markers.removeAllViews();
        for (int i = 0; i < answerCount; i++) {
            // Inflated without a parent, these views get LinearLayout params only when addView
            // runs, so sizing has to come after they are added.
            ImageView marker = (ImageView) getActivity().getLayoutInflater().inflate(R.layout.answer_marker, null);
            ImageView connector = (ImageView) getActivity().getLayoutInflater().inflate(R.layout.answer_connector, null);
            answerMarkers.add(marker);
            markers.addView(marker);
            if (i != answerCount - 1){
                answerConnectors.add(connector);
                markers.addView(connector);
            }
        }
        refreshMarkers();
        updateConnectors();
        sizeMarkers();
    }

    /**
     * Sizes are fractions of shorterSide. With 1080 px, the end markers are 86 high and 76 wide,
     * and the middle ones 82 high and 72 wide.
     */
    private void sizeMarkers() {
        for (int i = 0; i < answerMarkers.size(); i++) {
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) answerMarkers.get(i).getLayoutParams();
            layoutParams.height = (int) ((shorterSide * ((i == 0 || i == answerMarkers.size() - 1) ? 2.0 : 1.9)) / 25);
            layoutParams.width = (int) ((shorterSide * ((i == 0 || i == answerMarkers.size() - 1) ? 1.8 : 1.71)) / 25 - 1);
            answerMarkers.get(i).setLayoutParams(layoutParams);
        }

        for (int i = 0; i < answerConnectors.size(); i++) {
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) answerConnectors.get(i).getLayoutParams();
            // With 1080 px, each connector is 68 high and 26 wide.
            layoutParams.height = (int) ((shorterSide * 1.9) / 30);
            layoutParams.width = (int) ((shorterSide * 1.9) / 75 - 1);
            answerConnectors.get(i).setLayoutParams(layoutParams);
        }
    }

    private void restoreArgs(Bundle args) {
        answers = args.getStringArray("answers");
        soundParams = args.getIntArray("soundparam");
        // Arguments must contain "answers", because its length sizes every per-question array;
        // userAnswers starts with null entries.
        answerCount = answers.length;
        markerStates = new int[answerCount];
        userAnswers = new String[answerCount];
        gameState = args.getInt("gameState");
    }

    /**
     * Only usable once onCreateView has set rootView.
     */
    private View findView(int id) {
        return rootView.findViewById(id);
    }

    /**
     * Shows the current question with its current level by position and every other question with
     * its stored level.
     */
    private void refreshMarkers() {
        for (int i = 0; i < answerCount; i++) {
            ImageView answerMarker = answerMarkers.get(i);
            if (i == currentIndex) {
                if (i == 0) {
                    answerMarker.setImageLevel(answerCount == 1 ? 12 : 4);
                    // The current level is written into markerStates too, so updateConnectors and
                    // onSaveInstanceState see it.
                    markerStates[i] = answerCount == 1 ? 12 : 4;
                } else if (i == answerCount - 1) {
                    answerMarker.setImageLevel(5);
                    markerStates[i] = 5;
                } else {
                    answerMarker.setImageLevel(3);
                    markerStates[i] = 3;
                }
            } else answerMarker.setImageLevel(markerStates[i]);
        }
    }

    /**
     * Looks for an unanswered question after the given index, then falls back to the first one
     * from the start. Example: three questions with states 1, 9, 11 and index 2 just skipped;
     * nothing follows 2, so the fallback returns 1.
     */
    private int nextSkippedIndex(int currentIndex) {
        for (int i = 0; i < markerStates.length; i++)
            if(i > currentIndex && (markerStates[i] == 9 || markerStates[i] == 10 || markerStates[i] == 11))
                return i;
        return findSkippedIndex();
    }

    @Override
    public void onStart() {
        super.onStart();
        ((Chronometer) findView(R.id.spelling_game_chrono)).start();
    }

    @Override
    public void onStop() {
        super.onStop();
        ((Chronometer) findView(R.id.spelling_game_chrono)).stop();
    }
}
