// Stand-in for the appcompat ActionBar: wraps android.app.ActionBar.
package android.support.v7.app;

import android.graphics.drawable.Drawable;
import android.view.View;

public class ActionBar {
	private final android.app.ActionBar bar;

	public ActionBar(android.app.ActionBar bar) {
		this.bar = bar;
	}

	public void a(boolean useLogo) {
		bar.setDisplayUseLogoEnabled(useLogo);
	}

	public void c(boolean showHomeAsUp) {
		bar.setDisplayHomeAsUpEnabled(showHomeAsUp);
	}

	public void e(boolean showCustom) {
		bar.setDisplayShowCustomEnabled(showCustom);
	}

	public void a(CharSequence title) {
		bar.setTitle(title);
	}

	public void b(CharSequence subtitle) {
		bar.setSubtitle(subtitle);
	}

	public void d(int resId) {
		bar.setTitle(resId);
	}

	public void a(int resId) {
		bar.setIcon(resId);
	}

	public void b(Drawable icon) {
		bar.setIcon(icon);
	}

	public void b(int resId) {
		bar.setHomeAsUpIndicator(resId);
	}

	public void a(View view) {
		bar.setCustomView(view);
	}

	public void a(View view, LayoutParams layoutParams) {
		bar.setCustomView(view, layoutParams);
	}

	public static class LayoutParams extends android.app.ActionBar.LayoutParams {
		public LayoutParams(int width, int height, int gravity) {
			super(width, height, gravity);
		}
	}
}
