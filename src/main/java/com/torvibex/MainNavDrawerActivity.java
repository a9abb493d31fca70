/*
 * Puts each screen's content inside the drawer layout unless the content already has a drawer. It
 * then wires a DrawerController to the drawer list and turns on the home button. The home button
 * toggles the drawer, and Back closes an open drawer before leaving the screen.
 */
package com.torvibex;

import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.duden.container.R;
import com.torvibex.container.navigation.DrawerController;

/**
 * Base of the app's top-level screens: their content sits under the navigation drawer, which the
 * home button opens and closes.
 */
public class MainNavDrawerActivity extends ActionBarActivity {

	private DrawerController drawerController;

	@Override
	public void setContentView(int layoutResID) {
		// Inflated without a parent, so that the View overload decides whether to wrap it.
		setContentView(getLayoutInflater().inflate(layoutResID, null));
	}

	@Override
	public void setContentView(View view) {
		View root = view;
		// Content that already holds left_drawer becomes the root unchanged; any other content
		// goes into content_frame of mdrawer_layout.
		if (view.findViewById(R.id.left_drawer) == null) {
			root = getLayoutInflater().inflate(R.layout.mdrawer_layout, null);
			((ViewGroup) root.findViewById(R.id.content_frame)).addView(view);
		}
		super.setContentView(root);
		setupDrawer(root);
	}

	/** Wires the drawer of a root inflated from {@code mdrawer_layout}. */
	public void setupDrawer(View root) {
		drawerController = new DrawerController(this, (ListView) root.findViewById(R.id.left_drawer));
		if (getActionBar() != null) {
			getActionBar().setDisplayHomeAsUpEnabled(true);
		}
	}

	public DrawerController getDrawerController() {
		return drawerController;
	}

	public DrawerController getNavDrawer() {
		return drawerController;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// drawerController stays null until setContentView runs, so until then the home item falls
		// through to the base class.
		if (item.getItemId() == android.R.id.home && drawerController != null) {
			if (drawerController.isOpen()) {
				drawerController.close();
			} else {
				drawerController.open();
			}
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onBackPressed() {
		if (drawerController != null && drawerController.isOpen()) {
			drawerController.close();
		} else {
			super.onBackPressed();
		}
	}
}
