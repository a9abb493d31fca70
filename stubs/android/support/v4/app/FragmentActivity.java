// Stand-in for the support library's FragmentActivity: hands on to android.app.Activity.
package android.support.v4.app;

import android.view.Menu;
import android.view.MenuItem;

public class FragmentActivity extends android.app.Activity {

	public FragmentManager f() {
		return new FragmentManager(getFragmentManager());
	}

	public FragmentManager n() {
		return new FragmentManager(getFragmentManager());
	}

	public android.support.v7.app.ActionBar h() {
		android.app.ActionBar bar = getActionBar();
		return bar == null ? null : new android.support.v7.app.ActionBar(bar);
	}

	public androidx.appcompat.app.ActionBar t() {
		android.app.ActionBar bar = getActionBar();
		return bar == null ? null : new androidx.appcompat.app.ActionBar(bar);
	}

	public void d() {
		invalidateOptionsMenu();
	}

	public android.support.v7.view.ActionMode b(android.support.v7.view.ActionMode.Callback callback) {
		ModeCallback modeCallback = new ModeCallback(callback);
		android.view.ActionMode mode = startActionMode(modeCallback);
		return mode == null ? null : modeCallback.wrap(mode);
	}

	// Hands the framework's action mode calls on to the stand-in callback, with one wrapper per mode.
	private static class ModeCallback implements android.view.ActionMode.Callback {
		private final android.support.v7.view.ActionMode.Callback callback;
		private android.support.v7.view.ActionMode wrapped;

		ModeCallback(android.support.v7.view.ActionMode.Callback callback) {
			this.callback = callback;
		}

		android.support.v7.view.ActionMode wrap(android.view.ActionMode mode) {
			if (wrapped == null) {
				wrapped = new android.support.v7.view.ActionMode(mode);
			}
			return wrapped;
		}

		@Override
		public boolean onCreateActionMode(android.view.ActionMode mode, Menu menu) {
			return callback.a(wrap(mode), menu);
		}

		@Override
		public boolean onPrepareActionMode(android.view.ActionMode mode, Menu menu) {
			return callback.b(wrap(mode), menu);
		}

		@Override
		public boolean onActionItemClicked(android.view.ActionMode mode, MenuItem item) {
			return callback.onActionItemClicked(wrap(mode), item);
		}

		@Override
		public void onDestroyActionMode(android.view.ActionMode mode) {
			callback.onDestroyActionMode(wrap(mode));
		}
	}
}
