/*
 * Fills the launch area of a catalogue row. The constructor hides the status text and the button.
 * bind stores the download holders, the activity and the refresh callback, and shows any running
 * download. Then bindDownload fills the row for a product the user owns, or bindPurchase fills it
 * for one on sale. bindDownload uses the activity, refresh callback and holders that bind stores,
 * so bind must run before it.
 */
package com.torvibex.container.holders;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.duden.container.R;
import com.slovoed.branding.Branding;
import com.torvibex.container.BaseManager;
import com.torvibex.container.CatalogoActivity;
import com.torvibex.container.PurchaseManager;
import com.torvibex.container.products.LanguageRegistry;
import com.torvibex.container.util.SpannableHelper;

/**
 * The launch area of a row: status text, the open or buy button, and the download buttons.
 */
public class LaunchViewHolder {

	/** The row's one action button. */
	public static class LaunchPanel {
		public final Button button;

		LaunchPanel(Button button) {
			this.button = button;
		}

		public void setButtonVisible(View view, int visibility) {
			view.setVisibility(visibility);
		}
	}

	public final View root;
	public final TextView statusView;
	public final LaunchPanel launchPanel;
	/**
	 * Starts empty, so the loop in bindDownload runs over nothing until bind supplies the holders.
	 */
	private DownloadViewHolder[] components = new DownloadViewHolder[0];
	private CatalogoActivity activity;
	private Runnable refresh;

	public LaunchViewHolder(View root) {
		this.root = root;
		statusView = (TextView) root.findViewById(R.id.status);
		launchPanel = new LaunchPanel((Button) root.findViewById(R.id.launch_button));
		statusView.setVisibility(View.GONE);
		launchPanel.button.setVisibility(View.GONE);
		// Drops any click handler the button had before.
		launchPanel.button.setOnClickListener(null);
	}

	public void setVisible(View view, int visibility) {
		view.setVisibility(visibility);
	}

	/** Shows the progress of the product's running downloads. */
	public void bind(DownloadViewHolder main, DownloadViewHolder[] components, CatalogoActivity activity,
			LanguageRegistry product, Runnable refresh) {
		this.components = components;
		this.activity = activity;
		this.refresh = refresh;
		// A holder changes its button here only while its base is downloading; in any other state
		// the button keeps its current look.
		main.bindProgress(product);
		for (DownloadViewHolder holder : components) {
			holder.bindProgress(product);
		}
	}

	/** The user's product: open when its dictionary is here, and downloads for the bases that are not. */
	public void bindDownload(final LanguageRegistry product, DownloadViewHolder main) {
		// The state is final, so the click opens the product with the state seen at bind time, not
		// with a later one.
		final BaseManager.BaseState state = BaseManager.getInstance().getState(product, main.base);
		// A base that is downloaded and a base shipped in the assets can both be opened now. Any
		// other state goes to the main holder, which offers the download only when the base is not
		// downloaded or the download failed.
		if (state == BaseManager.BaseState.DOWNLOADED || state == BaseManager.BaseState.ASSETS) {
			launchPanel.button.setText(Branding.getInstance().getOpenLabel(product));
			setVisible(launchPanel.button, View.VISIBLE);
			launchPanel.button.setOnClickListener(new View.OnClickListener() {
				@Override public void onClick(View v) {
					activity.openProduct(product, state);
				}
			});
		} else {
			main.bindDownload(product, refresh);
		}
		// The further bases get their download offers whether or not the main base is here.
		for (DownloadViewHolder holder : components) {
			holder.bindDownload(product, refresh);
		}
	}

	/** A product for sale: its price and the buy button. */
	public void bindPurchase(final CatalogoActivity activity, final LanguageRegistry product) {
		// The price text comes from the product's price and currency. When the price is zero or
		// less, the kind info carries the FREE label.
		statusView.setText(SpannableHelper.formatPrice(product.getKindInfo(), 14));
		setVisible(statusView, View.VISIBLE);
		launchPanel.button.setText(R.string.catalog_buy);
		setVisible(launchPanel.button, View.VISIBLE);
		launchPanel.button.setOnClickListener(new View.OnClickListener() {
			@Override public void onClick(View v) {
				PurchaseManager.getInstance().purchase(activity, product);
			}
		});
	}
}
