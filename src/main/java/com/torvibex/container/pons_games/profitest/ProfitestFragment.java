package com.torvibex.container.pons_games.profitest;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.app.Activity;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.duden.container.R;
import com.torvibex.container.util.LayoutHelper;
import com.torvibex.container.pons_games.GameFragment;
import com.torvibex.container.pons_games.YouWinFragment;
import com.torvibex.container.pons_games.alphabet_soup.AlphabetSoupFragment;
import com.torvibex.container.pons_games.memory.MemoryFragment;
import com.torvibex.container.pons_games.snake.SnakeFragment;
import com.torvibex.container.pons_games.wordcombination.WordcombinatorFragment;
import com.torvibex.dictionary.LaunchApplication;
import com.slovoed.core.Dictionary;

import java.util.ArrayList;

/**
 * Profitest game: the user types the translation of the shown word and checks it,
 * or asks for the solution.
 */
public class ProfitestFragment extends GameFragment implements TextWatcher, View.OnClickListener {
    private static final String TAG = ProfitestFragment.class.getSimpleName();
    /**
     * The current fragment's root view.
     */
    private View rootView;

    /**
     * For each question index, whether the question word is taken from the questions array
     * and its translations are the accepted answers (otherwise the other way round).
     */
    private ArrayList<Boolean> wayTranslations;

    /**
     * Instance state variable containing the accepted answers. There may be several,
     * so this is an array list, not a simple string. This variable is initialized in restoreState().
     */
    private ArrayList<String> answerList;

    /**
     * Instance state - analog of a field above, but contains questions, not answers.
     */
    private ArrayList<String> questionList;

    /**
     * All question words, indexed by question number.
     */
    private String[] questionArray;

    /**
     * All answer words, indexed by question number.
     */
    private String[] answerArray;

    /**
     * Instance state - translation lists, indexed by question number.
     * Initialized in restoreState().
     */
    private ArrayList<ArrayList<String>> translationLists;

    /**
     * Target language code, taken from the activity's intent.
     */
    private String changedLangTo;

    /**
     * Source language code, taken from the activity's intent.
     */
    private String changedLangFrom;

    /**
     * Index of the current question. It is chosen at random on the first start and
     * restored from the saved state afterwards, so the question stays the same.
     */
    private int questNumber;

    /**
     * Instance state - set to true once the solution has been shown.
     */
    private boolean gameOver;

    /**
     * The button which is displayed in question state. When user clicks it,
     * the system checks current user answer and gives it's verdict "right" or "wrong".
     */
    private LinearLayout checkButton;

    /**
     * The button which is displayed in question state. When user clicks it,
     * the system immediately switches to answer state, showing user all the proper words/answers.
     */
    private LinearLayout solutionButton;

    /**
     * The button, which allows user to relaunch current fragment.
     * It clicks the new game action of the activity. This button can be seen only in gameover state.
     */
    private LinearLayout restartButton;

    /**
     * This button is shown in question state, allows user to erase all the input.
     */
    private Button clearButton;

    /**
     * Shows the correct / incorrect mark after an answer check.
     */
    private ImageView winStateView;

    /**
     * Text field input for user to write down an answer.
     */
    private EditText answerField;

    /**
     * Game fragment classes; index 4 is this game.
     */
    Class[] gameClasses;

    /**
     * Screen size in pixels, the height always being the larger side.
     * The width is used to size the text of the empty answer field.
     */
    private int screenHeight;
    private int screenWidth;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                                   Bundle savedInstanceState) {
        // The inflated view is kept across view recreations; it must be detached from its old
        // parent before it can be returned and added again.
        if (rootView != null) {
            ViewParent parent = rootView.getParent();
            if (parent != null && parent instanceof ViewGroup)
                ((ViewGroup) parent).removeView(rootView);
        } else {
            rootView = inflater.inflate(R.layout.profitest, container, false);
        }
        return rootView;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            restoreState(savedInstanceState, true);
        } else {
            Bundle arguments = getArguments();
            if (arguments != null) {
                loadArguments(arguments);
            }
        }

        // Both lists are filled only by restoreState, so missing saved state and missing arguments
        // end here.
        if (questionList == null || answerList == null) {
            throw new IllegalArgumentException("Fragment arguments are not set.");
        }

        gameClasses = new Class[5];
		gameClasses[0] = MemoryFragment.class;
        gameClasses[1] = WordcombinatorFragment.class;
        gameClasses[2] = SnakeFragment.class;
		gameClasses[3] = AlphabetSoupFragment.class;
        gameClasses[4] = ProfitestFragment.class;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

		screenHeight = getActivity().getResources().getDisplayMetrics().heightPixels;
        screenWidth = getActivity().getResources().getDisplayMetrics().widthPixels;
        // Swaps the values so the height always holds the larger side whatever the current
        // orientation.
        if (screenHeight < screenWidth) {
            int width = screenWidth;
            screenWidth = screenHeight;
            screenHeight = width;
        }
        solutionButton = (LinearLayout) findViewInRoot(R.id.solution_button);
        checkButton = (LinearLayout) findViewInRoot(R.id.check_button);
        restartButton = (LinearLayout) findViewInRoot(R.id.button_restart_profi);
        clearButton = (Button) findViewInRoot(R.id.clear_button);
        solutionButton.setOnClickListener(this);
        checkButton.setOnClickListener(this);
        restartButton.setOnClickListener(this);
        clearButton.setOnClickListener(this);

        answerField = (EditText) findViewInRoot(R.id.answer_text_field);
        answerField.requestFocus();
        answerField.setFocusable(true);
        answerField.setFocusableInTouchMode(true);

        ((TextView) findViewInRoot(R.id.question_text_view))
                .setText(questionList.get((int) (Math.random() * questionList.size())));
        answerField.addTextChangedListener(this);
        answerField.setText("");
        setKeyboardVisible(true);
        FrameLayout.LayoutParams fParams = (FrameLayout.LayoutParams) findViewInRoot(R.id
                .answer_text_field).getLayoutParams();
        // The field is sized to two lines of answer text; revealAnswers multiplies this by the
        // number of answers.
        fParams.height = (int) (getActivity().getResources()
                .getDimension(R.dimen.answer_text_size)) * 2;

        answerField.setOnKeyListener(new View.OnKeyListener() {

            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Enter checks a non-empty answer and is always consumed, so it never inserts a
                // line break.
                if (event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
                    if (answerField.getText().length() != 0) {
                        checkButton.performClick();
                    }
                    return true;
                }
                return false;
            }
        });

        // Restores the solution screen after recreation when the solution had already been shown.
        if (gameOver) revealAnswers();

        restartButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                InputFilter[] filters = new InputFilter[1];
                // Limits the field to 20 characters for the next game.
                filters[0] = new InputFilter.LengthFilter(20);
                answerField.setFilters(filters);

                getActivity().findViewById(R.id.action_new_game).performClick();
                InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT | InputMethodManager.SHOW_FORCED,
                        InputMethodManager.HIDE_IMPLICIT_ONLY | InputMethodManager.HIDE_NOT_ALWAYS);
                answerField.requestFocus();
            }
        });

        TextView caption = (TextView) view.findViewById(R.id.pons_restart_textview);
        caption.setText(getResources().getString(R.string.restart_pons_game));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.clear_button: {
                clearAnswer(v);
                break;
            }
            case R.id.solution_button: {
                showSolution(v);
                break;
            }

            case R.id.check_button: {
                checkAnswer(v);
                // Disabled right after checking so the same entry cannot be checked twice; typing
                // re-enables it through updateCheckButton.
                checkButton.setEnabled(false);
                break;
            }


        }

    }

    @Override
    public void onStart() {
        super.onStart();

        answerField.requestFocus();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        outState.putStringArrayList("question", questionList);
        outState.putStringArrayList("answer", answerList);
        outState.putStringArray("answers", answerArray);
        outState.putBoolean("isGameOver", gameOver);
        outState.putSerializable("waytranslations", wayTranslations);
        outState.putSerializable("translates", translationLists);
        outState.putSerializable("questions", questionArray);
        // Saved so restoreState(…, true) reloads the same question after recreation.
        outState.putSerializable("quest_num", questNumber);
    }

    /**
     * A simple interface function for user answer text field clear. Launched by
     * clicking the clear button.
     *
     * @param v current view object
     */
    public void clearAnswer(View v) {
        answerField.setText("");
    }

    /**
     * The function which is launched on onClick() event for user answer check.
     * It compares the user entry with each accepted answer; capitalised answers
     * are compared case-sensitively.
     *
     * @param v current view object.
     */
    public void checkAnswer(final View v) {
        boolean isCorrect = false;
        int comparison = -1;
        Dictionary dictionary = LaunchApplication.getInstance()
                .getDictionaryManager().getDictionary();
        // Without a loaded dictionary nothing is compared and every entry counts as wrong.
        if (dictionary != null) {
            for (int i = 0; i < answerList.size(); i++) {
                // Assumes every accepted answer has at least one non-blank character; an empty or
                // all-space entry makes charAt(0) throw.
                if (Character.isUpperCase(answerList.get(i).trim().charAt(0)))
                    comparison = dictionary
                            .compareCaseSensitive(answerField.getText().toString(),
                                    answerList.get(i));
                else
                    comparison = dictionary.compareIgnoreCase(answerField.getText()
                            .toString(), answerList.get(i));
                // The loop does not stop on a match, so any one matching answer makes the entry
                // correct regardless of later comparisons.
                if (comparison == 0)
                    isCorrect = true;
            }
        }

        winStateView = (ImageView) findViewInRoot(R.id.imagewinstate);
        if (isCorrect) {
            int paddingRight = answerField.getPaddingRight();
            int paddingLeft = answerField.getPaddingLeft();
            answerField
                    .setBackgroundResource(R.drawable.alphabet_soup_input_correct);
            answerField.setPadding(paddingLeft, 0, paddingRight, 0);

            winStateView
                    .setBackgroundResource(R.drawable.alphabet_soup_correct_mark);
        } else {
            int paddingRight = answerField.getPaddingRight();
            int paddingLeft = answerField.getPaddingLeft();
            answerField
                    .setBackgroundResource(R.drawable.alphabet_soup_input_incorrect);
            answerField.setPadding(paddingLeft, 0, paddingRight, 0);
            winStateView
                    .setBackgroundResource(R.drawable.alphabet_soup_incorrect_mark);
        }

        // The new game action is hidden for the one second feedback period and shown again by the
        // delayed runnables below.
        getActivity().findViewById(R.id.action_new_game).setVisibility(View.INVISIBLE);

        if (isCorrect) {
            solutionButton.setEnabled(false);

            // Dropping the listener keeps further clicks from starting a second win transition
            // during the one second delay.
            v.setOnClickListener(null);
            v.postDelayed(new Runnable() {

                @Override
                public void run() {
                    // The fragment may have been detached within the second; a screen left
                    // meanwhile gets the win screen when it comes back.
                    if (getActivity() == null) {
                        return;
                    }

                    // replace this game with the win screen
                    YouWinFragment youWin = new YouWinFragment();

                    Bundle winArgs = new Bundle();
                    // The win screen gets this game's index 4 and class so it can relaunch the
                    // same game; keep it in step with gameClasses.
                    winArgs.putInt("game_number", 4);
                    winArgs.putString("gameClass", gameClasses[4].getCanonicalName());
                    youWin.setArguments(winArgs);
                    getFragmentManager().beginTransaction().replace(
                            com.duden.container.R.id.fragment_pons_game,
                            youWin)
                            .commitAllowingStateLoss();

                    getActivity().findViewById(R.id.action_new_game)
                            .setVisibility(View.VISIBLE);
                }
            }, 1000);
        } else {
            v.postDelayed(new Runnable() {

                @Override
                public void run() {

                    int paddingRight = answerField.getPaddingRight();
                    int paddingLeft = answerField.getPaddingLeft();
                    answerField
                            .setBackgroundResource(R.drawable.alphabet_soup_input);
                    answerField.setPadding(paddingLeft, 0, paddingRight, 0);
                    // Clearing the text after a wrong answer also disables the check button again
                    // through afterTextChanged.
                    answerField.setText("");
                    winStateView
                            .setBackgroundResource(0);
                }
            }, 1000);
            solutionButton.setEnabled(false);
            solutionButton.postDelayed(new Runnable() {

                @Override
                public void run() {
                    solutionButton.setEnabled(true);
                    // The fragment may have been detached within the second, so the activity is
                    // checked for null before use.
                    Activity activity = getActivity();
                    if (activity != null) {
                        activity.findViewById(R.id.action_new_game)
                                .setVisibility(View.VISIBLE);
                    }
                }
            }, 1000);
        }
    }

    /**
     * Initializes the state from the fragment arguments when the fragment is started
     * for the first time; the question is then chosen at random.
     *
     * @param arguments the fragment arguments
     */
    private void loadArguments(Bundle arguments) {
        restoreState(arguments, false);
    }

    /**
     * Initializes the instance state from the given bundle and fills the question and
     * answer lists for the current question.
     *
     * @param userData the saved state or the fragment arguments.
     * @param fromSavedState true when restoring a saved state, so the saved question number is used;
     *                       false to choose a random question.
     */
    private void restoreState(Bundle userData, boolean fromSavedState) {
        answerList = new ArrayList<String>();
        questionList = new ArrayList<String>();

        // With plain arguments "isGameOver" is normally absent, so the game starts not over.
        gameOver = userData.getBoolean("isGameOver");
        wayTranslations = (ArrayList<Boolean>) userData.getSerializable("waytranslations");

        changedLangTo = getActivity().getIntent().getExtras().getString("changedLangTo");
        changedLangFrom = getActivity().getIntent().getExtras().getString("changedLangFrom");

        answerArray = (String[]) (userData.getSerializable("answers"));
        questionArray = (String[]) userData.getSerializable("questions");
        translationLists = (ArrayList<ArrayList<String>>) userData.getSerializable("translates");


        // On a fresh start the question index is drawn at random from answerArray, so answerArray,
        // questionArray, wayTranslations and translationLists must all hold at least that many
        // entries; an empty answerArray yields index 0 and the lookups below fail.
        questNumber = fromSavedState ? userData.getInt("quest_num") : (int) (Math.random() * answerArray.length);

        // The direction decides which side is typed: when true the translations are the accepted
        // answers and the single question word is shown; otherwise the one answer word is expected
        // and any of its translations may be shown as the question.
        if (wayTranslations.get(questNumber)) { //user gets answer with word, which needs translation

            answerList.addAll((translationLists.get(questNumber)));
            questionList.add(questionArray[questNumber]);

        } else { //user gets word, which needs translation
            answerList.add((answerArray[questNumber]));
            questionList.addAll(translationLists.get(questNumber));
        }

        stripToPrefixes();
    }

    /**
     * Shows and hides the keyboard.
     *
     * @param visible
     */
    private void setKeyboardVisible(boolean visible) {
        if (!visible) {
            InputMethodManager imm = (InputMethodManager) getActivity()
                    .getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(getActivity().getWindow()
                    .getDecorView().getWindowToken(), 0);
            answerField.clearFocus();
        } else {
            InputMethodManager imm = (InputMethodManager) getActivity()
                    .getSystemService(Context.INPUT_METHOD_SERVICE);
            answerField.requestFocus();
            imm.showSoftInput(answerField, 0);
        }
    }

    /**
     * Clips out the "to " infinitive markers from the answers when English is
     * one of the languages.
     */
    private void stripToPrefixes() {
        // Only applies when the answer side is the single answer word, i.e. wayTranslations is
        // false for the current question.
        if ((changedLangFrom.equals("en") || changedLangTo.equals("en")) && !wayTranslations.get(questNumber)) {

            // Walks backwards because matching entries are removed and re-appended at the end; a
            // forward loop would revisit the appended, already stripped strings and shift indexes
            // under the cursor.
            for (int i = answerList.size() - 1; i > -1; i--) {
                if (answerList.get(i).startsWith("to ")) {
                    // Only the leading "to " goes, so "to go to bed" becomes "go to bed".
                    String stripped = answerList.get(i).substring(3);
                    answerList.remove(i);
                    answerList.add(stripped);
                }
            }
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count,
                                  int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count)
    {
        if (TextUtils.isEmpty(s)) {
            answerField
                    .setTextSize(
                            TypedValue.COMPLEX_UNIT_PX,
                            LayoutHelper.isTablet() ? screenWidth / 35
                                    : screenWidth / 25);
        } else {
            answerField.setTextSize(TypedValue.COMPLEX_UNIT_PX, getActivity()
                    .getResources().getDimension(R.dimen.answer_text_size));
        }

    }

    @Override
    public void afterTextChanged(Editable s) {
        updateCheckButton();
    }

    /**
     * Sets interfaces to corresponding-buttoned visible state when user's input is not empty,
     * and unseen (and inactive) in the opposite state.
     */
    private void updateCheckButton() {
        // Once the game is over the clear and check buttons stay hidden and disabled even though
        // the field holds the solution text.
        if (answerField.getText().length() > 0 && gameOver == false) {
            clearButton.setVisibility(View.VISIBLE);
            checkButton.setEnabled(true);
            answerField.requestFocus();

        } else {

            clearButton.setVisibility(View.INVISIBLE);
            checkButton.setEnabled(false);
            answerField.requestFocus();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // The keyboard is shown only in portrait while the game is running; landscape or a
        // finished game hides it.
        if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            if (!gameOver) {
                setKeyboardVisible(true);
            } else {
                setKeyboardVisible(false);
            }
        } else {
            setKeyboardVisible(false);
        }
    }

    private void revealAnswers() {
        solutionButton.setEnabled(false);
        solutionButton.setVisibility(View.GONE);
        checkButton.setEnabled(false);
        checkButton.setVisibility(View.GONE);
        clearButton.setEnabled(false);
        clearButton.setVisibility(View.GONE);
        restartButton.setVisibility(View.VISIBLE);

        answerField.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_MULTI_LINE);
        String answersText = "";
        // Several answers are listed one per line, each after a bullet, with no newline after the
        // last; a single answer is shown as is. An empty list makes get(0) throw.
        if ((answerList.size() > 1)) {
            for (int i = 0; i < answerList.size(); i++) {

                if (i != (answerList.size() - 1)) {
                    answersText += '\u2022' + " " + answerList.get(i) + "\n";
                } else {
                    answersText += '\u2022' + " " + answerList.get(i);
                }
            }
        } else {
            answersText = answerList.get(0);
        }
        answerField.setText(answersText);

        FrameLayout.LayoutParams fParams = (FrameLayout.LayoutParams) findViewInRoot(R.id
                .answer_text_field).getLayoutParams();
        final int count = answerList.size();
        // Example: three answers give three times two lines of answer text for the field height.
        fParams.height = (int) (getActivity().getResources()
                .getDimension(R.dimen.answer_text_size)) * 2 * count;

		// Disabled so the shown solution cannot be edited.
		answerField.setEnabled(false);
    }

    private View findViewInRoot(int id) {
        return rootView.findViewById(id);
    }

    /**
     * Ends the game and shows all accepted answers.
     *
     * @param v the view object, in which the event was clicked.
     */
    public void showSolution(View v) {
        gameOver = true;
        setKeyboardVisible(false);

        revealAnswers();

        // After 300 ms the keyboard is hidden again if the field has regained focus; any
        // exception, e.g. after the fragment is gone, is ignored.
        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {
                try {
                    if (answerField.isFocused()) {
                        setKeyboardVisible(false);
                    }
                } catch (Exception e) {
                }
            }
        }, 300);

    }




}
