package com.torvibex.container.util;

import android.app.Activity;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;

import com.duden.container.R;
import com.torvibex.dictionary.LaunchApplication;

/**
 * Sizes of the screen layouts.
 */
public class LayoutHelper {

	/** Gives the screen's side spacers (ids spacer_left and spacer_right) the weight of the dimen. */
	public static void applySpacerWeight(Activity activity, int dimenRes) {
		TypedValue value = new TypedValue();
		activity.getResources().getValue(dimenRes, value, true);
		for (int id : new int[] { R.id.spacer_left, R.id.spacer_right }) {
			View spacer = activity.findViewById(id);
			if (spacer != null) {
				((LinearLayout.LayoutParams) spacer.getLayoutParams()).weight = value.getFloat();
				spacer.requestLayout();
			}
		}
	}

	/** True when the screen is wide enough for the tablet layouts. */
	public static boolean isTabletLayout() {
		return LaunchApplication.getInstance().getResources().getConfiguration().smallestScreenWidthDp >= 600;
	}
}
