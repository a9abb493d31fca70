package com.torvibex.container.util;

import android.app.Activity;
import android.content.res.Configuration;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;

import com.duden.container.R;
import com.torvibex.dictionary.LaunchApplication;

/**
 * Sizes of the screen layouts.
 */
public class LayoutHelper {

	/**
	 * True when the screen is tablet-sized (smallest width of 600 dp or more).
	 */
	public static boolean isTablet() {
		// Smallest width does not change with rotation, so a device stays a tablet either way.
		return LaunchApplication.getInstance().getResources().getConfiguration().smallestScreenWidthDp >= 600;
	}

	/** True when the screen is wide enough for the tablet layouts. */
	public static boolean isTabletLayout() {
		return isTablet();
	}

	/** Side padding of a settings row: wider in landscape. */
	public static void applyPadding(View view) {
		float density = view.getResources().getDisplayMetrics().density;
		boolean landscape = view.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
		// For example, density 2.0 gives 64 px in landscape and 32 px in portrait.
		int side = (int) (density * (landscape ? 32 : 16));
		// Top and bottom padding are kept.
		view.setPadding(side, view.getPaddingTop(), side, view.getPaddingBottom());
	}

	/**
	 * Gives the side spacers of the screen (left_spacer, right_spacer) the weight of the dimen,
	 * which changes with the configuration.
	 */
	public static void applySpacerWeight(Activity activity, int dimenRes) {
		TypedValue value = new TypedValue();
		// getFloat reads the raw data as a float, so the resource must be stored as a float, not
		// as a dp dimension.
		activity.getResources().getValue(dimenRes, value, true);
		for (int id : new int[]{R.id.left_spacer, R.id.right_spacer}) {
			View spacer = activity.findViewById(id);
			// Layouts without a spacer are skipped.
			if (spacer != null) {
				((LinearLayout.LayoutParams) spacer.getLayoutParams()).weight = value.getFloat();
				spacer.requestLayout();
			}
		}
	}

	/**
	 * The compact layout shows a status line per row instead of the download buttons; the app uses
	 * the full layout.
	 */
	public static boolean isCompactLayout() {
		return false;
	}
}
