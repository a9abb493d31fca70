package com.torvibex.container.pons_games;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

/**
 * The board of a word game. Once the game is over, touches no longer reach its cells; the game
 * itself may still click them.
 */
public class GameLayout extends FrameLayout {

	private boolean gameOver;

	public GameLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setGameOver(boolean gameOver) {
		this.gameOver = gameOver;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		// Intercepting here takes every touch away from the cells once the game is over.
		return gameOver || super.onInterceptTouchEvent(event);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Touches are consumed once the game is over, so none fall through to what lies behind the
		// board.
		return gameOver || super.onTouchEvent(event);
	}
}
