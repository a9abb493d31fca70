package com.torvibex.container.holders;

import android.view.View;
import android.view.ViewGroup;

import com.duden.container.R;
import com.slovoed.widget.DownloadButton;
import com.torvibex.container.BaseManager;
import com.torvibex.container.products.Component;
import com.torvibex.container.products.LanguageRegistry;

import java.util.ArrayList;
import java.util.List;

/**
 * The download button of one base of a row: progress while it downloads, "download" while it can
 * be fetched, hidden otherwise.
 */
public class DownloadViewHolder {

	public final View root;
	public final DownloadButton button;
	public final Component base;

	public DownloadViewHolder(View root, DownloadButton button, Component base) {
		this.root = root;
		this.button = button;
		this.base = base;
		// Hidden from the start; the binds only ever make it visible.
		button.setVisibility(View.GONE);
	}

	/** One holder per further base of the product (beyond the main one), in the row's list. */
	public static DownloadViewHolder[] createAll(LanguageRegistry product, View row) {
		ViewGroup list = (ViewGroup) row.findViewById(R.id.components);
		// The list is emptied first, so building again for a reused row never stacks buttons.
		list.removeAllViews();
		Component main = product.getMainComponent(false);
		List<DownloadViewHolder> holders = new ArrayList<DownloadViewHolder>();
		// Only full bases, of every type. The main one (the first full dictionary) is skipped by
		// identity.
		for (Component base : product.getComponents(false, Component.ComponentType.values())) {
			if (base != main) {
				DownloadButton button = new DownloadButton(row.getContext());
				list.addView(button);
				holders.add(new DownloadViewHolder(row, button, base));
			}
		}
		return holders.toArray(new DownloadViewHolder[holders.size()]);
	}

	/** Shows the progress of a running download. */
	void bindProgress(LanguageRegistry product) {
		// Any other state leaves the button as it was.
		if (BaseManager.getInstance().getState(product, base) == BaseManager.BaseState.DOWNLOADING) {
			button.showProgress(BaseManager.getInstance().getDownloader(base).getProgress());
			button.setVisibility(View.VISIBLE);
		}
	}

	/** Offers the download of a base that is not here. */
	void bindDownload(final LanguageRegistry product, final Runnable refresh) {
		BaseManager.BaseState state = BaseManager.getInstance().getState(product, base);
		// A failed base is offered again, just like one that never started.
		if (state == BaseManager.BaseState.NOT_DOWNLOADED || state == BaseManager.BaseState.FAILED) {
			button.showDownload(base);
			button.setVisibility(View.VISIBLE);
			button.setOnClickListener(new View.OnClickListener() {
				@Override public void onClick(View v) {
					// The download is asked for first, then the caller's refresh runs.
					BaseManager.getInstance().download(product, base);
					refresh.run();
				}
			});
		}
	}
}
