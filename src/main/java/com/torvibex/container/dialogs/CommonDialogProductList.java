/*
 * Shows a list of languages, each row with an icon and a formatted name taken from the product
 * registry. ProductArgs stores only each language's name as a list item. When a row is drawn,
 * ProductAdapter looks the language up again by that trimmed name and fills in the row. Every row
 * is disabled, so the list shows the entries without reporting clicks.
 */
package com.torvibex.container.dialogs;

import android.content.Context;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.duden.container.R;
import com.torvibex.container.products.LanguageRegistry;
import com.torvibex.container.products.ProductRegistry;

import java.util.ArrayList;
import java.util.List;

public class CommonDialogProductList extends CommonDialogCharSequenceList {

	public static class ProductArgs extends ListArgs {

		@Override public <T extends ListArgs> T setItems(List<CharSequence> items) {
			// Plain item setting is blocked here; items come from setProductIds or setItemsDirect,
			// and both go through the parent's setItems.
			throw new UnsupportedOperationException("use setProductIds otherwise");
		}

		public <T extends ProductArgs> T setProductIds(LanguageRegistry ... languages) {
			if (languages == null) {
				// A null array, like an empty one, leaves items null, and setupList then hides the
				// list.
				super.setItems(null);
			} else {
				List<CharSequence> items = new ArrayList<CharSequence>(languages.length);
				for (LanguageRegistry language: languages) {
					// Only the name is kept, so getView has to find the language again from it.
					items.add(language.name);
				}
				super.setItems(items);
			}
			return (T) this;
		}

		public <T extends ProductArgs> T setItemsDirect(List<CharSequence> items) {
			super.setItems(items);
			return (T) this;
		}
	}

	@Override protected ArrayAdapter createAdapter(ArrayList<Spanned> items) {

		// Replaces the parent's plain text rows with icon-and-name product rows.
		return createProductAdapter(items);
	}

	protected ProductAdapter createProductAdapter(ArrayList<Spanned> items) {
		return new ProductAdapter(getActivity(), items);
	}

	private final class ProductAdapter extends ArrayAdapter<Spanned> {

		private final LayoutInflater inflater;

		public ProductAdapter(Context context, ArrayList<Spanned> values) {
			super(context, R.layout.mcatalog_item_in_purchase_dialog, values);
			inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		@Override public boolean isEnabled(int position) {
			// Disabled rows are not clickable, so onItemClick never fires for this list.
			return false;
		}
		@Override public View getView(int position, View convertView, ViewGroup parent) {
			View itemView = convertView;
			// Reuses the recycled row when the list offers one and inflates a new row only
			// otherwise.
			if (itemView == null) {
				itemView = inflater.inflate(R.layout.mcatalog_item_in_purchase_dialog, parent, false);
			}
			// The row text has been through HTML and back into spans, so it is trimmed before the
			// name lookup.
			Spanned spannedText = getItem(position);
			// Assumes every listed name resolves; an unknown name leaves language null and the
			// next line throws.
			LanguageRegistry language = ProductRegistry.getInstance()
					.find(spannedText.toString().trim());

			((ImageView) itemView.findViewById(R.id.icon)).setImageResource(language.getIconResource(getActivity().getResources(), getActivity().getPackageName()));
			((TextView) itemView.findViewById(R.id.name)).setText(language.formatName("<br/>", true));
			return itemView;

		}

	}

}
