// Stand-in for the ad service's banner: ads can't be had, so Branding gives none.
package com.torvibex.container;

import android.view.View;

public interface AdBanner {
	void attach(boolean attach, View contentView);
}
