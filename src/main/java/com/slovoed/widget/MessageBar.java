/*
 * Shows a bar at the bottom of a parent layout. make builds it with its text, setAction and
 * setColor change it, show attaches it and schedules its own removal after the given delay, and
 * dismiss takes it away early or on that schedule. The BOTTOM gravity it is added with takes
 * effect when the parent is a FrameLayout.
 */
package com.slovoed.widget;

import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.duden.container.R;

/**
 * A bar at the bottom of the screen with a message and an action; it goes after the given time.
 */
public class MessageBar {

	private final ViewGroup parent;
	private final View bar;
	private final int duration;
	/**
	 * Posted on the bar's own queue so that dismiss can cancel it with removeCallbacks.
	 */
	private final Runnable hide = new Runnable() {
		@Override public void run() {
			dismiss();
		}
	};

	private MessageBar(ViewGroup parent, String text, int durationMs) {
		this.parent = parent;
		this.duration = durationMs;
		// Inflated with attachToRoot false, so the bar joins the parent only when show runs.
		bar = LayoutInflater.from(parent.getContext()).inflate(R.layout.message_bar, parent, false);
		((TextView) bar.findViewById(R.id.message_bar_text)).setText(text);
	}

	/**
	 * The parent must be a ViewGroup; any other view fails here with a ClassCastException.
	 */
	public static MessageBar make(View parent, String text, int durationMs) {
		return new MessageBar((ViewGroup) parent, text, durationMs);
	}

	public void setAction(String label, View.OnClickListener listener) {
		TextView action = (TextView) bar.findViewById(R.id.message_bar_action);
		action.setText(label);
		action.setOnClickListener(listener);
		action.setVisibility(View.VISIBLE);
	}

	public void setColor(int color) {
		bar.setBackgroundColor(color);
	}

	public void show() {
		parent.addView(bar, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
		bar.postDelayed(hide, duration);
	}

	public void dismiss() {
		// The pending timer is dropped first, so a bar dismissed by hand gets no second removal
		// later.
		bar.removeCallbacks(hide);
		parent.removeView(bar);
	}
}
