package com.torvibex.container.util;

import android.app.Activity;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;

import com.duden.container.R;

public class LayoutHelper {

	/**
	 * Gives the side spacers of the screen (left_spacer, right_spacer) the weight of the dimen,
	 * which changes with the configuration.
	 */
	public static void applySpacerWeight(Activity activity, int dimenRes) {
		TypedValue value = new TypedValue();
		activity.getResources().getValue(dimenRes, value, true);
		for (int id : new int[]{R.id.left_spacer, R.id.right_spacer}) {
			View spacer = activity.findViewById(id);
			((LinearLayout.LayoutParams) spacer.getLayoutParams()).weight = value.getFloat();
			spacer.requestLayout();
		}
	}
}
