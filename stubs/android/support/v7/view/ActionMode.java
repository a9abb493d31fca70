// Stand-in for the appcompat ActionMode: wraps android.view.ActionMode.
package android.support.v7.view;

import android.view.Menu;
import android.view.MenuItem;

public class ActionMode {
	private final android.view.ActionMode mode;

	public ActionMode(android.view.ActionMode mode) {
		this.mode = mode;
	}

	public void c() {
		mode.finish();
	}

	public void b(CharSequence title) {
		mode.setTitle(title);
	}

	public void d() {
		mode.invalidate();
	}

	public interface Callback {
		boolean a(ActionMode mode, Menu menu);

		boolean b(ActionMode mode, Menu menu);

		boolean onActionItemClicked(ActionMode mode, MenuItem item);

		void onDestroyActionMode(ActionMode mode);
	}
}
