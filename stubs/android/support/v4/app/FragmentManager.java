// Stand-in for the support library's FragmentManager: wraps android.app.FragmentManager.
package android.support.v4.app;

public class FragmentManager {
	final android.app.FragmentManager manager;

	public FragmentManager(android.app.FragmentManager manager) {
		this.manager = manager;
	}

	public android.app.Fragment findFragmentByTag(String tag) {
		return manager.findFragmentByTag(tag);
	}

	@SuppressWarnings("unchecked")
	public <T extends android.app.Fragment> T a(int id) {
		return (T) manager.findFragmentById(id);
	}

	public n a() {
		return new n(manager.beginTransaction());
	}
}
