package com.torvibex.container.util;

import android.app.Activity;
import android.content.res.Configuration;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;

import com.duden.container.R;

public class LayoutHelper {

	/** Side padding of a settings row: wider in landscape. */
	public static void applyPadding(View view) {
		float density = view.getResources().getDisplayMetrics().density;
		boolean landscape = view.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
		int side = (int) (density * (landscape ? 32 : 16));
		view.setPadding(side, view.getPaddingTop(), side, view.getPaddingBottom());
	}

	/** Gives the screen's side spacers ({@code left_spacer}, {@code right_spacer}) the weight of the dimen. */
	public static void applySpacerWeight(Activity activity, int dimenRes) {
		TypedValue value = new TypedValue();
		activity.getResources().getValue(dimenRes, value, true);
		for (int id : new int[] { R.id.left_spacer, R.id.right_spacer }) {
			View spacer = activity.findViewById(id);
			if (spacer != null) {
				spacer.setLayoutParams(new LinearLayout.LayoutParams(0, 0, value.getFloat()));
			}
		}
	}
}
