// Stand-in for the support library's MenuItemCompat (renamed g): hands on to MenuItem.setShowAsAction.
package android.support.v4.view;

import android.view.MenuItem;

public class g {
	public static void a(MenuItem item, int actionEnum) {
		item.setShowAsAction(actionEnum);
	}
}
