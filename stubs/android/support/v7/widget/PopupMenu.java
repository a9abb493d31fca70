// Stand-in for the appcompat PopupMenu: hands on to android.widget.PopupMenu.
package android.support.v7.widget;

import android.content.Context;
import android.view.Menu;
import android.view.View;

public class PopupMenu extends android.widget.PopupMenu {
	public PopupMenu(Context context, View anchor) {
		super(context, anchor);
	}

	public Menu a() {
		return getMenu();
	}

	public void b() {
		show();
	}
}
