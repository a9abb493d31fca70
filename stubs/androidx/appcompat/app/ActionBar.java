// Stand-in for the androidx appcompat ActionBar (other era): wraps android.app.ActionBar.
package androidx.appcompat.app;

public class ActionBar {
	private final android.app.ActionBar bar;

	public ActionBar(android.app.ActionBar bar) {
		this.bar = bar;
	}

	public void b(int options) {
		bar.setDisplayOptions(options);
	}

	public void a(int resId) {
		bar.setCustomView(resId);
	}

	public void e(int resId) {
		bar.setIcon(resId);
	}

	public void f(int resId) {
		bar.setLogo(resId);
	}

	public void b(CharSequence title) {
		bar.setTitle(title);
	}
}
