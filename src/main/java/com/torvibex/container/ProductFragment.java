/*
 * Builds the product screen from the product id in the hosting activity's intent: the icon, the
 * title with its language pair, and a details text. The details start with the price or the kind
 * label, followed by one line per component giving its type name and size. bindTitle is static and
 * takes its view as an argument, so it can be used without this fragment.
 */
package com.torvibex.container;

import android.os.Bundle;
import android.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.duden.container.R;
import com.torvibex.container.products.Component;
import com.torvibex.container.products.LanguageRegistry;
import com.torvibex.container.products.ProductRegistry;
import com.torvibex.container.util.SpannableHelper;

/**
 * The product screen: a product's icon, title, price and bases.
 */
public class ProductFragment extends Fragment {

	/** The product's title; with the language pair on a second line when asked. */
	public static void bindTitle(LanguageRegistry product, TextView view, boolean withLanguages) {
		view.setText(product.formatName("<br/>", withLanguages));
	}

	@Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.product_fragment, container, false);
		// The product is read from the activity's intent, not from fragment arguments, so the host
		// must be started with PRODUCT_ID.
		LanguageRegistry product = ProductRegistry.getInstance().findById(getActivity().getIntent().getStringExtra(ProductActivity.PRODUCT_ID));
		((ImageView) view.findViewById(R.id.icon)).setImageResource(product.getIconResId(getResources(), getActivity().getPackageName()));
		bindTitle(product, (TextView) view.findViewById(R.id.name), true);
		ProductKind.KindInfo info = product.getKindInfo();
		// A price above zero is formatted; otherwise the details start with the label's text, such
		// as "free" for FREE.
		StringBuilder details = new StringBuilder(info.price > 0 ? SpannableHelper.formatPrice(info, 16) : info.label.text);
		String[] types = getResources().getStringArray(R.array.component_types);
		for (Component base : product.getComponents(false, Component.ComponentType.values())) {
			// Type names are looked up by ComponentType ordinal, so R.array.component_types has to
			// list them in the enum's order; each base adds a line of the form "type: size".
			details.append('\n').append(types[base.getType().ordinal()]).append(": ").append(SpannableHelper.formatSize(base.getSize()));
		}
		((TextView) view.findViewById(R.id.details)).setText(details);
		return view;
	}
}
