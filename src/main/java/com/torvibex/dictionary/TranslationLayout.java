package com.torvibex.dictionary;

import android.content.Context;
import android.view.View;

import com.duden.container.R;
import com.torvibex.container.utils.Device;

/**
 * Lays the article view out for the device.
 */
class TranslationLayout {

	/** The toolbar inside the article is the tablets' one. */
	static void setup(Context context, View root) {
		// On phones it is GONE and takes no space. The layout must contain toolbar_tablet, or this
		// throws a NullPointerException.
		root.findViewById(R.id.toolbar_tablet).setVisibility(Device.isTablet() ? View.VISIBLE : View.GONE);
	}
}
