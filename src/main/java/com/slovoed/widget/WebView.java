package com.slovoed.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * The article view: a web view that reports touches and scrolling.
 */
public class WebView extends android.webkit.WebView {

	/** Told of each touch and each scroll of the view. */
	public interface OnScrollListener {
		void onTouch(MotionEvent e);

		void onScroll(boolean scrolled);
	}

	/**
	 * Only one listener is kept, and null stops the reports.
	 */
	private OnScrollListener onScrollListener;

	public WebView(Context context) {
		super(context);
	}

	public WebView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnScrollListener(OnScrollListener listener) {
		onScrollListener = listener;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (onScrollListener != null) {
			// Every touch is passed on before the web view handles it. It is never consumed here.
			onScrollListener.onTouch(event);
		}
		return super.onTouchEvent(event);
	}

	@Override
	protected void onScrollChanged(int left, int top, int oldLeft, int oldTop) {
		super.onScrollChanged(left, top, oldLeft, oldTop);
		if (onScrollListener != null) {
			// False when the position did not move, e.g. from (0,120) to (0,120).
			onScrollListener.onScroll(left != oldLeft || top != oldTop);
		}
	}
}
