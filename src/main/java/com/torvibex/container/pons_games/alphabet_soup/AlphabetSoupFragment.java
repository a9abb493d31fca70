/*
 * Runs a word-unscramble game screen: each letter of the answer becomes a tappable cell placed at
 * a shuffled slot on a GameLayout, and tapping cells in order builds the guess shown in an edit
 * field. onCreate loads question, answer and game data through loadState, preferring a saved
 * Bundle over the fragment arguments. onViewCreated then either rebuilds saved cells with
 * restoreCells or draws a fresh board with populateBoard, and both end in layoutCells. cellViews
 * holds the cells in answer order while shuffledIndexes maps each screen slot to one of them, so
 * the scramble lives only in positions.
 */
package com.torvibex.container.pons_games.alphabet_soup;

import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.text.InputType;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.duden.container.R;
import com.torvibex.container.pons_games.GameFragment;
import com.torvibex.container.pons_games.GameLayout;
import com.torvibex.container.pons_games.GameSessionHelper;
import com.torvibex.container.pons_games.YouWinFragment;
import com.torvibex.container.pons_games.memory.MemoryFragment;
import com.torvibex.container.pons_games.profitest.ProfitestFragment;
import com.torvibex.container.pons_games.snake.SnakeFragment;
import com.torvibex.container.pons_games.wordcombination.WordcombinatorFragment;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Random;

/**
 * Acts as the click listener for its own cells and buttons; onClick dispatches by view id.
 */
public class AlphabetSoupFragment extends GameFragment implements View.OnClickListener {

	private String question, answer;
	private String[] answers, questions;
	private int boardSize, cellSize;
	private String changedLangTo;
	private String changedLangFrom;
	private int randomIndex;
	private ImageView stateAnswerView;

	/**
	 * setCellState writes each value as the drawable level of a cell's background, so the
	 * background picks its look from 0 to 3.
	 */
	private enum CellState {
		CELL_UNSELECTED(0), CELL_SELECTED(1), CELL_FAILED(2), CELL_WIN(3);

		private final int value;

		CellState(int value) {
			this.value = value;
		}

		public int getValue() {
			return value;
		}
	}

	/**
	 * Once true, updateAnswerText shows a prefix of the real answer instead of the tapped letters
	 * and keeps check and backspace off.
	 */
	private boolean gameOver;
	private View rootView;
	/**
	 * Holds the selected cells in tap order; the guess text is built from this order, and
	 * backspace removes its last entry.
	 */
	private List<View> activatedCells = new LinkedList<View>();
	/**
	 * Holds the cells in answer order: cellViews.get(i) shows the i-th letter of answer. This lets
	 * showSolution spell the word by clicking them in index order, and lets saved indexes map back
	 * after a restore.
	 */
	private List<View> cellViews = new LinkedList<View>();
	/**
	 * Holds per-entry flags, read at randomIndex in loadState.
	 */
	private ArrayList<Boolean> wayTranslations = new ArrayList<Boolean>();

	private Random random = new Random();

	/**
	 * Holds a permutation of 0..n-1 for n cells; screen slot i is drawn by
	 * cellViews.get(shuffledIndexes.get(i)).
	 */
	private ArrayList<Integer> shuffledIndexes;
	private View solutionButton, checkButton, restartButton;
	private EditText answerField;
	private String indexesKey;
	Class[] gameClasses;

	/**
	 * Evens out row lengths by moving one cell at a time from a row at the current maximum to the
	 * row recorded as shortest, until maximum and minimum differ by at most one. The shortest row
	 * is picked by comparing against the incoming list's values while the count is taken from the
	 * working array. Example: [6, 6, 2] becomes [6, 5, 3], then [5, 5, 4].
	 */
	private ArrayList<Integer> balanceRows(ArrayList<Integer> rowsArray) {
		int[] rows = new int[rowsArray.size()];
		for (int i = 0; i < rowsArray.size(); i++) {
			rows[i] = rowsArray.get(i);
		}
		int max = 0;
		for (int i = 0; i < rows.length; i++) {
			if (max < rows[i])
				max = rows[i];
		}
		int min = max;
		int shortestRow = 0;
		for (int i = 0; i < rows.length; i++) {
			if (min > rowsArray.get(i)) {
				min = rows[i];
				shortestRow = i;
			}
		}
		// Each pass moves exactly one cell, taken from the right-most row holding the maximum.
		while (max - min > 1) {
			for (int j = rows.length - 1; j > -1; j--) {
				if (rows[j] == max) {
					rows[j]--;
					rows[shortestRow]++;
					break;
				}
			}
			max = 0;
			for (int i = 0; i < rows.length; i++) {
				if (max < rows[i])
					max = rows[i];
			}
			min = max;

			for (int i = 0; i < rows.length; i++) {
				if (min > rowsArray.get(i)) {
					min = rows[i];
					shortestRow = i;
				}
			}
		}
		ArrayList<Integer> list = new ArrayList<Integer>();
		for (int j = 0; j < rows.length; j++) {
			list.add(rows[j]);
		}
		return list;
	}

	/**
	 * Null cells are ignored. Alpha is reset to full on every call; unselected cells get white
	 * text and every other state gets black.
	 */
	private void setCellState(View cell, CellState state) {
		if (cell != null) {
			cell.setAlpha(1.0f);
			cell.getBackground().setLevel(state.getValue());
			if (cell instanceof TextView) {
				TextView cellTextView = (TextView) cell;
				if (state == CellState.CELL_UNSELECTED) {
					cellTextView.setTextColor(Color.WHITE);
				} else {
					cellTextView.setTextColor(Color.BLACK);
				}
			}
		}
	}

	/**
	 * Inflates one cell per answer character, sizes it to cellSize and adds it to the layout. It
	 * then hands the letters out in answer order to randomly picked cells, so cellViews ends up in
	 * answer order while the layout's child order is random. Both cell lists are cleared first.
	 */
	private void populateBoard(GameLayout layout) {
		layout.removeAllViews();
		cellViews.clear();
		activatedCells.clear();
		updateSizes(activity.getResources().getConfiguration());
		List<View> cellViewsCopy = new LinkedList<View>();
		for (int i = 0; i < answer.length(); i++) {
			View v = activity.getLayoutInflater().inflate(R.layout.cell, layout,
					false);
			FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) v
					.getLayoutParams();
			params.height = cellSize;
			params.width = cellSize;
			v.setOnClickListener(this);
			setCellState(v, CellState.CELL_UNSELECTED);
			layout.addView(v);
			cellViewsCopy.add(v);
		}
		// Cell pitch is cellSize (boardSize / 7 in integer division) plus the spacing dimension,
		// and the text is half of it. Example: a 972 px board with 12 px spacing gives 138 + 12 =
		// 150, so 75 px text.
		float textSize = boardSize / 7
				+ getResources().getDimension(R.dimen.alphabet_soup_cell_spacing);
		for (int i = 0; i < answer.length(); i++) {
			int nextIndex = 0;
			if (cellViewsCopy.size() > 0) {
				nextIndex = random.nextInt(cellViewsCopy.size());
			}
			View v = cellViewsCopy.get(nextIndex);
			cellViewsCopy.remove(v);
			TextView cellTextView = (TextView) v;
			cellTextView.setText(answer.substring(i, i + 1).toLowerCase());
			cellTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize / 2);
			cellViews.add(v);
		}
		int defaultSize = cellViews.size();
		// Uses rejection sampling: random positions below n are kept only if new, until all n are
		// present, which gives a permutation. With no cells the loop ends at once.
		shuffledIndexes = new ArrayList<Integer>();
		while (shuffledIndexes.size() != cellViews.size()) {
			int position = (int) (Math.random() * defaultSize);
			if (!shuffledIndexes.contains(position)) {
				shuffledIndexes.add(position);
			}
		}
		layoutCells();
	}

	/**
	 * Builds the guess shown in answerField and sets check and backspace from it; both are offered
	 * only when the guess is non-empty and the game is not over.
	 */
	private void updateAnswerText() {
		StringBuilder result = new StringBuilder();
		// After the game ends, the text is the answer's first k characters for k selected cells;
		// the catch absorbs an index past the answer's end.
		if (gameOver) {
			for (int i = 0; i < activatedCells.size(); i++) {
				try {
					result.append(answer.charAt(i));
				} catch (Exception ex) {
					ex.printStackTrace();
				}
			}
		} else {
			for (int i = 0; i < activatedCells.size(); i++) {
				TextView cellTextView = (TextView) activatedCells.get(i);
				result.append(cellTextView.getText());
			}
			// Cells hold lowercase letters. Where the tapped letter matches the answer's letter at
			// that position, the answer's own character replaces it, which restores capitals.
			// Example: answer "Haus" with taps h, a gives "ha", then "Ha".
			for (int i = 0; i < activatedCells.size(); i++) {
				TextView cellTextView = (TextView) activatedCells.get(i);
				if (cellTextView.getText().charAt(0) == answer.toLowerCase()
						.charAt(i)) {
					result.replace(i, i + 1, answer.charAt(i) + "");
				}
			}
		}
		answerField.setText(result);
		Button backspaceButton = (Button) findViewInRoot(R.id.backspace_button);
		boolean isEnabled = result.length() > 0 && !gameOver;
		checkButton.setEnabled(isEnabled);
		backspaceButton.setVisibility(isEnabled ? View.VISIBLE
				: View.INVISIBLE);
	}

	/**
	 * Positions every cell by setting margins on its FrameLayout params. The answer is split into
	 * rows of at most 6 cells in portrait or 10 otherwise, the rows are balanced, and each slot
	 * gets a row and column. Each row is centred against the widest one.
	 */
	private void layoutCells() {
		float rowPadding = boardSize / 7
				+ getResources().getDimension(R.dimen.alphabet_soup_cell_spacing);
		int remaining = answer.length();
		ArrayList<Integer> list = new ArrayList<Integer>();
		int maxRowLength;
		if (activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
			maxRowLength = 6;
		} else {
			maxRowLength = 10;
		}
		// Example: 14 letters in portrait give [6, 6, 2], which balanceRows turns into [5, 5, 4].
		while (remaining > maxRowLength) {
			remaining = remaining - maxRowLength;
			list.add(maxRowLength);
		}
		list.add(remaining);
		ArrayList<Integer> rows = new ArrayList<Integer>();
		rows.addAll(balanceRows(list));
		int maxRowSize = 0;
		for (int i = 0; i < rows.size(); i++) {
			if (maxRowSize < rows.get(i))
				maxRowSize = rows.get(i);
		}
		for (int i = 0; i < cellViews.size(); i++) {
			int line = 0;
			int cur = 0;
			// Walks the row lengths until the running total passes i. After the decrement, line is
			// the row that holds slot i, and column is that slot's position within it.
			while (i > cur - 1) {
				try {
					cur = rows.get(line) + cur;
				} catch (Exception ex) {
					ex.printStackTrace();
				}
				line++;
			}
			line--;
			// cur - rows.get(line) is the first slot of that row. Example with rows [5, 5, 4] and
			// i = 7: cur reaches 10 on row 1, that row starts at 5, so column is 2.
			int column = (i - (cur - rows.get(line))) % rows.get(line);
			FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) cellViews
					.get(shuffledIndexes.get(i)).getLayoutParams();
			// When the length is a multiple of the widest row's length, odd rows shift right by
			// half a pitch, staggering the grid; otherwise rows are only centred. Example: with a
			// pitch of 150 and rows of 6 and 6, row 1 gains 75 px.
			if (answer.length() % maxRowSize == 0) {
				params.leftMargin = ((maxRowSize * (int) rowPadding - rows
						.get(line) * (int) rowPadding + (int) getResources()
						.getDimension(R.dimen.alphabet_soup_cell_spacing)))
						/ 2
						+ (int) rowPadding
						* column
						+ line
						% 2 * (int) rowPadding / 2;
			} else {
				params.leftMargin = ((maxRowSize * (int) rowPadding - rows
						.get(line) * (int) rowPadding + (int) getResources()
						.getDimension(R.dimen.alphabet_soup_cell_spacing)))
						/ 2 + (int) rowPadding * column;
			}
			// Row line sits line pitches below the top.
			params.topMargin = (int) rowPadding * line;
		}
	}

	/**
	 * The board side is 90% of the display width in portrait and 90% of its height otherwise; a
	 * cell is a seventh of that. Example: a 1080 px width gives a 972 px board and 138 px cells.
	 */
	private void updateSizes(Configuration config) {
		DisplayMetrics dm = activity.getResources().getDisplayMetrics();
		int width = dm.widthPixels;
		int height = dm.heightPixels;
		int maxWidth = width;
		if (getResources().getConfiguration().orientation != Configuration.ORIENTATION_PORTRAIT) {
			maxWidth = height;
		}
		boardSize = (int) (maxWidth * 0.9);
		cellSize = boardSize / 7;
	}

	/**
	 * Clicks every selected cell so that toggleCell unselects it. The copy is needed because each
	 * click removes the cell from activatedCells, which would otherwise change the list during
	 * iteration.
	 */
	private void deselectAll() {
		List<View> selection = new LinkedList<View>(activatedCells);
		for (View v : selection) {
			v.performClick();
		}
	}

	/**
	 * Reads the game data from a Bundle, either saved state or fragment arguments; the language
	 * codes always come from the hosting activity's intent extras.
	 */
	private void loadState(Bundle args) {
		gameOver = args.getBoolean("isGameOver");
		answers = (String[]) args.getSerializable("answers");
		questions = (String[]) args
				.getSerializable("questions");
		wayTranslations = (ArrayList<Boolean>) args
				.getSerializable("waytranslations");
		changedLangTo = activity.getIntent().getExtras()
				.getString("changedLangTo");
		changedLangFrom = activity.getIntent().getExtras()
				.getString("changedLangFrom");
		// randomIndex is drawn independently of the question and answer loaded below; a saved
		// state keeps the one drawn first, so the answer is stripped the same way again.
		randomIndex = args.getInt("randomIndex", (int) (Math.random() * answers.length));
		question = args.getString("question");
		answer = args.getString("answer");

		// With English on either side and a false flag at randomIndex, a leading "to " is removed
		// from the answer.
		if ((changedLangFrom.equals("en") || changedLangTo.equals("en"))
				&& (!wayTranslations.get(randomIndex))
				&& (answer.startsWith("to "))) {
			answer = answer.substring(3);
		}
		// If reading the saved order fails, a new permutation is drawn as in populateBoard over
		// the current cellViews size.
		try {
			shuffledIndexes = (ArrayList<Integer>) args
					.getSerializable(indexesKey);
		} catch (Exception ex) {
			int defaultSize = cellViews.size();
			shuffledIndexes = new ArrayList<Integer>();
			while (shuffledIndexes.size() != cellViews.size()) {
				int position = (int) (Math.random() * defaultSize);
				if (!shuffledIndexes.contains(position)) {
					shuffledIndexes.add(position);
				}
			}
		}
	}

	/**
	 * All view lookups go through the retained rootView.
	 */
	private View findViewInRoot(int id) {
		return rootView.findViewById(id);
	}

	/**
	 * Hides and disables solution, check and backspace, and marks the answer layout as game over;
	 * onResume and showSolution are the ones that show the restart button.
	 */
	private void lockBoard() {
		solutionButton.setEnabled(false);
		checkButton.setEnabled(false);
		findViewInRoot(R.id.backspace_button).setEnabled(false);
		findViewInRoot(R.id.backspace_button).setVisibility(View.GONE);
		solutionButton.setVisibility(View.GONE);
		checkButton.setVisibility(View.GONE);
		GameLayout answerLayout = (GameLayout) findViewInRoot(R.id.answer_layout);
		answerLayout.setGameOver(true);
	}

	/**
	 * Rebuilds the cells from saved letters in cellViews order, so saved indexes address the same
	 * cells again. Selected cells are marked directly and added in saved tap order, then a single
	 * updateAnswerText call rebuilds the guess. Positions come from the shuffledIndexes loaded in
	 * loadState.
	 */
	private void restoreCells(Bundle savedInstanceState) {
		char[] cellTexts = (char[]) savedInstanceState
				.getSerializable("cellsText");
		ArrayList<Integer> activatedIndexes = (ArrayList<Integer>) savedInstanceState
				.getSerializable("activatedCellsIndexes");
		FrameLayout layout = (FrameLayout) findViewInRoot(R.id.answer_layout);
		layout.removeAllViews();
		cellViews.clear();
		activatedCells.clear();
		updateSizes(activity.getResources().getConfiguration());
		boolean attachToRoot = false;
		TextView textView;
		for (int i = 0; i < cellTexts.length; i++) {
			textView = (TextView) activity.getLayoutInflater().inflate(
					R.layout.cell, layout, attachToRoot);
			FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) textView
					.getLayoutParams();
			params.height = cellSize;
			params.width = cellSize;
			float rowPadding = boardSize / 7
					+ getResources().getDimension(R.dimen.alphabet_soup_cell_spacing);
			textView.setOnClickListener(this);
			textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, rowPadding / 2);
			cellViews.add(textView);
			textView.setOnClickListener(this);
			layout.addView(textView);
			textView.setText(cellTexts[i] + "");
		}
		for (int j = 0; j < activatedIndexes.size(); j++) {
			View v = cellViews.get(activatedIndexes.get(j));
			activatedCells.add(v);
			setCellState(v, CellState.CELL_SELECTED);
		}
		updateAnswerText();
		layoutCells();
	}

	@Override
	public void onResume() {
		super.onResume();
		// A finished game shows the restart button again when the screen returns.
		if (gameOver) {
			findViewInRoot(R.id.button_restart_profi).setVisibility(View.VISIBLE);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The inflated view is kept across view recreation. It must be detached from its previous
		// parent because a view can have only one parent, and adding it again would throw.
		if (rootView != null) {
			ViewParent parent = rootView.getParent();
			if ((parent != null) && (parent instanceof ViewGroup)) {
				((ViewGroup) parent).removeView(rootView);
			}
		} else {
			rootView = inflater.inflate(R.layout.alphabet_soup, container,
					false);
		}
		return rootView;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle args;
		// Saved state wins over the original arguments; with neither, question and answer stay
		// null and the check below throws.
		if (savedInstanceState != null) {
			this.loadState(savedInstanceState);
		} else {
			args = getArguments();
			if (args != null)
				this.loadState(args);
		}
		if (this.question == null || this.answer == null) {
			throw new IllegalArgumentException("Fragment arguments "
					+ "are not set.");
		}
		// Index 3 is this game; checkAnswer passes that number and this class's name to the win
		// screen.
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
		solutionButton = findViewInRoot(R.id.solution_button);
		solutionButton.setOnClickListener(this);
		checkButton = findViewInRoot(R.id.check_button);
		checkButton.setOnClickListener(this);
		checkButton.setEnabled(false);
		findViewInRoot(R.id.backspace_button).setVisibility(View.INVISIBLE);
		findViewInRoot(R.id.backspace_button).setOnClickListener(this);
		restartButton = findViewInRoot(R.id.button_restart_profi);
		restartButton.setOnClickListener(this);
		TextView questionTextView = (TextView) findViewInRoot(R.id.question_text_view);
		questionTextView.setText(question);
		answerField = (EditText) findViewInRoot(R.id.answer_text_field);

		answerField.setInputType(InputType.TYPE_CLASS_TEXT
				| InputType.TYPE_TEXT_FLAG_MULTI_LINE);

		// The "cellsText" key exists only after onSaveInstanceState, so its presence picks a
		// restore over a fresh board.
		if (savedInstanceState != null
				&& savedInstanceState.containsKey("cellsText")) {
			restoreCells(savedInstanceState);
		} else {
			GameLayout answerLayout = (GameLayout) findViewInRoot(R.id.answer_layout);
			populateBoard(answerLayout);
		}
		if (gameOver) {
			lockBoard();
		}
		// Replaces the listener set above, so restart taps go to the activity's new-game action
		// and never reach onClick.
		restartButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				activity.findViewById(R.id.action_new_game).performClick();
			}
		});
	}

	/**
	 * Compares the guess with the answer ignoring case and shows the result mark. After one second
	 * it either opens the win screen or clears the selection for another try.
	 */
	public void checkAnswer(View view) {
		checkButton.setEnabled(false);
		Log.d("слова", answerField.getText().toString() + "\t" + answer);
		boolean ok = answerField.getText().toString().toLowerCase()
				.equals(answer.toLowerCase());
		stateAnswerView = (ImageView) findViewInRoot(R.id.stateanswer);
		if (ok) {
			answerField.setText(answer);
			answerField
					.setBackgroundResource(R.drawable.alphabet_soup_input_correct);
			stateAnswerView
					.setBackgroundResource(R.drawable.alphabet_soup_correct_mark);
		} else {
			answerField
					.setBackgroundResource(R.drawable.alphabet_soup_input_incorrect);
			stateAnswerView
					.setBackgroundResource(R.drawable.alphabet_soup_incorrect_mark);
		}
		// On success every cell and both buttons are disabled, and the activity's new-game action
		// stays hidden until the win screen is shown.
		if (ok) {
			for (int i = 0; i < cellViews.size(); i++) {
				View cellView = cellViews.get(i);
				cellView.setEnabled(false);
			}
			checkButton.setEnabled(false);
			solutionButton.setEnabled(false);
			activity.findViewById(R.id.action_new_game)
					.setVisibility(View.INVISIBLE);
			view.postDelayed(new Runnable() {
				@Override
				public void run() {
					// The fragment may have been detached within the second; a screen left
					// meanwhile gets the win screen when it comes back.
					if (getFragmentManager() == null) {
						return;
					}
					YouWinFragment youWin = new YouWinFragment();
					findViewInRoot(R.id.solution_button).setEnabled(true);
					Bundle args = new Bundle();
					args.putInt("game_number", 3);
					args.putString("gameClass",
							gameClasses[3].getCanonicalName());
					youWin.setArguments(args);
					getFragmentManager().beginTransaction()
							.replace(R.id.fragment_pons_game, youWin)
							.commitAllowingStateLoss();
					activity.findViewById(R.id.action_new_game).setVisibility(View.VISIBLE);
				}
			}, 1000);
		} else {
			// deselectAll clears the guess through toggleCell, which also leaves check disabled
			// and backspace hidden.
			solutionButton.setEnabled(false);
			view.postDelayed(new Runnable() {
				@Override
				public void run() {
					deselectAll();
					stateAnswerView.setBackgroundResource(0);
					answerField
							.setBackgroundResource(R.drawable.alphabet_soup_input);
					findViewInRoot(R.id.solution_button).setEnabled(true);
				}
			}, 1000);
		}
	}

	/**
	 * Ends the game and replays the answer by clicking cells in cellViews order, one every 200 ms;
	 * because gameOver is set, each click extends the shown answer prefix. Example: 5 cells are
	 * clicked from 0 to 800 ms, and restart, the new-game action and free rotation return at 1000
	 * ms.
	 */
	public void showSolution(View view) {
		gameOver = true;
		lockBoard();
		// Runs after gameOver is set, so updateAnswerText keeps check and backspace off while the
		// selection is cleared.
		deselectAll();
		for (int i = 0; i < cellViews.size(); i++) {
			final int j = i;
			view.postDelayed(new Runnable() {
				@Override
				public void run() {
					cellViews.get(j).performClick();
				}
			}, i * 200);
		}
		view.postDelayed(new Runnable() {
			@Override
			public void run() {
				restartButton.setVisibility(View.VISIBLE);
				restartButton.setEnabled(true);
			}
		}, cellViews.size() * 200);
		this.activity.findViewById(R.id.action_new_game).setVisibility(View.INVISIBLE);
		this.activity.findViewById(R.id.action_new_game).postDelayed(new Runnable() {

			@Override
			public void run() {
				try {
					AlphabetSoupFragment.this.activity.findViewById(R.id.action_new_game).setVisibility(View.VISIBLE);
				} catch (Exception ex) {

				}
			}
		}, cellViews.size() * 200);
		// Orientation is held during the replay; the last delayed task below releases it by
		// requesting an unspecified orientation.
		GameSessionHelper gameSessionHelper = new GameSessionHelper(activity);
		gameSessionHelper.lockOrientation();
		view.postDelayed(new Runnable() {

			@Override
			public void run() {
				try {
					activity.setRequestedOrientation(
							android.content.pm.ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
				} catch (Exception ex) {
				}
			}
		}, cellViews.size() * 200);
	}

	/**
	 * Saves the data loadState reads, plus each cell's letter in cellViews order and the selected
	 * cells as cellViews indexes in tap order. restoreCells uses these to rebuild the same board.
	 */
	@Override
	public void onSaveInstanceState(Bundle savedInstanceState) {
		super.onSaveInstanceState(savedInstanceState);
		savedInstanceState
				.putString("question", this.question);
		savedInstanceState.putString("answer", this.answer);
		savedInstanceState.putInt("randomIndex", this.randomIndex);
		savedInstanceState.putBoolean("isGameOver",
				this.gameOver);
		savedInstanceState.putSerializable("answers",
				this.answers);
		savedInstanceState.putSerializable("questions",
				this.questions);
		savedInstanceState.putSerializable("waytranslations",
				this.wayTranslations);
		savedInstanceState.putSerializable(this.indexesKey, shuffledIndexes);
		char[] cellTexts = new char[cellViews.size()];
		for (int i = 0; i < cellTexts.length; i++) {
			cellTexts[i] = ((TextView) cellViews.get(i)).getText().charAt(0);
		}
		ArrayList<Integer> activatedIndexes = new ArrayList<Integer>();
		for (int i = 0; i < activatedCells.size(); i++) {
			activatedIndexes.add(cellViews.indexOf(activatedCells.get(i)));
		}
		savedInstanceState.putSerializable("cellsText", cellTexts);
		savedInstanceState.putSerializable("activatedCellsIndexes",
				activatedIndexes);
	}

	/**
	 * A tap appends an unselected cell to the end of the sequence or removes a selected one from
	 * wherever it is, then refreshes the guess.
	 */
	public void toggleCell(View view) {
		if (activatedCells.contains(view)) {
			activatedCells.remove(view);
			setCellState(view, CellState.CELL_UNSELECTED);
		} else {
			activatedCells.add(view);
			setCellState(view, CellState.CELL_SELECTED);
		}
		updateAnswerText();
	}

	/**
	 * Clicking the last selected cell makes toggleCell remove it, which drops the last letter;
	 * with no selection nothing happens.
	 */
	public void onBackspaceClick() {
		if (activatedCells.size() != 0) {
			View lastSelectedCell = activatedCells.get(activatedCells.size() - 1);
			lastSelectedCell.performClick();
		}
	}

	@Override
	public void onClick(View clickedView) {
		switch (clickedView.getId()) {
		case R.id.cell_text_view:
			toggleCell(clickedView);
			break;

		case R.id.solution_button:
			showSolution(clickedView);
			break;

		case R.id.check_button:
			checkAnswer(clickedView);
			break;
		case R.id.backspace_button:
			onBackspaceClick();
			break;

		default:
			break;
		}
	}

	/**
	 * Recomputes board and cell sizes for the new orientation, then repositions the existing cells
	 * so row widths follow the new orientation's limit.
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		updateSizes(newConfig);
		layoutCells();
	}
}
