/*
 * Holds the promo title and subtitle views of a row. It starts with the container hidden and the
 * subtitle emptied, so nothing shows until the views are bound.
 */
package com.torvibex.container.holders;

import android.view.View;
import android.widget.TextView;

import com.duden.container.R;

/**
 * The promo header of a row; hidden until bound.
 */
public class PromoViewHolder {

	public final View container;
	public final TextView title;
	public final TextView subtitle;

	public PromoViewHolder(View container) {
		this.container = container;
		title = (TextView) container.findViewById(R.id.promo_title);
		subtitle = (TextView) container.findViewById(R.id.promo_subtitle);
		container.setVisibility(View.GONE);
		subtitle.setText("");
	}
}
