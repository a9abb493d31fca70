/*
 * An EditText that passes each size change to one optional listener after the base class has
 * handled it, so the listener sees the view already at its new size.
 */
package com.slovoed.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * A text input that reports its size changes.
 */
public class SimpleEditText extends EditText {

	public interface OnSizeChangedListener {
		void onSizeChanged(int w, int h, int oldW, int oldH);
	}

	private OnSizeChangedListener listener;

	public SimpleEditText(Context context) {
		super(context);
	}

	public SimpleEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Replaces any earlier listener; null stops the reports.
	 */
	public void setListener(OnSizeChangedListener listener) {
		this.listener = listener;
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldW, int oldH) {
		super.onSizeChanged(w, h, oldW, oldH);
		if (listener != null) {
			listener.onSizeChanged(w, h, oldW, oldH);
		}
	}
}
