package com.slovoed.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

import com.duden.container.R;
import com.torvibex.container.products.Component;
import com.torvibex.container.util.SpannableHelper;

/**
 * A button that downloads one base: it names the base and its size, or shows the progress.
 */
public class DownloadButton extends Button {

	public DownloadButton(Context context) {
		super(context);
	}

	public DownloadButton(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void showDownload(Component base) {
		setEnabled(true);
		// The type's ordinal indexes component_types, so that array must hold a label for every
		// type, in enum order.
		setText(getContext().getString(R.string.catalog_download,
				getResources().getStringArray(R.array.component_types)[base.getType().ordinal()],
				SpannableHelper.formatSize(base.getSize())));
	}

	public void showProgress(int percent) {
		// The button takes no taps while progress shows, until showDownload enables it again.
		setEnabled(false);
		setText(percent + "%");
	}
}
