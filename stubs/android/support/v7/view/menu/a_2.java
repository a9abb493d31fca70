// Stand-in for the appcompat ActionMenuItem (renamed a_2): the framework's hidden ActionMenuItem.
package android.support.v7.view.menu;

import android.content.Context;

public class a_2 extends com.android.internal.view.menu.ActionMenuItem {
	public a_2(Context context, int group, int id, int categoryOrder, int ordering, CharSequence title) {
		super(context, group, id, categoryOrder, ordering, title);
	}
}
