/*
 * Writes the display names of the product's source and target languages into the row's tag text,
 * through the catalog_tags format string.
 */
package com.torvibex.container.holders;

import android.view.View;
import android.widget.TextView;

import com.duden.container.R;
import com.torvibex.container.products.LanguageRegistry;
import com.torvibex.container.products.LanguageSelector;

/**
 * The tags of a row: the product's language pair.
 */
public class TagsViewHolder {

	private final TextView tags;

	/**
	 * The view must be a TextView, or the cast fails.
	 */
	public TagsViewHolder(View tags) {
		this.tags = (TextView) tags;
	}

	public void bind(LanguageRegistry product) {
		tags.setText(tags.getContext().getString(R.string.catalog_tags,
				LanguageSelector.getDisplayName(tags.getResources(), product.from),
				LanguageSelector.getDisplayName(tags.getResources(), product.to)));
	}
}
