/*
 * Inflates the win screen and names the finished game by looking up the game_number argument in
 * the pons_game_names array. On play again, it asks the host PonsGameActivity to start the game
 * class given in the arguments.
 */
package com.torvibex.container.pons_games;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.duden.container.R;

/**
 * The win screen of a word game; "game_number" names the game and "gameClass" is played again.
 */
public class YouWinFragment extends GameFragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.you_win, container, false);
		// Read here so the click handler can use it. The host must be a PonsGameActivity, or the
		// cast fails when play again is clicked.
		final String gameClass = getArguments().getString("gameClass");
		((TextView) view.findViewById(R.id.you_win_game))
				.setText(getResources().getStringArray(R.array.pons_game_names)[getArguments().getInt("game_number")]);
		view.findViewById(R.id.you_win_play_again).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				((PonsGameActivity) activity).startGame(gameClass);
			}
		});
		return view;
	}
}
