package com.torvibex.container;

import android.os.Bundle;
import android.app.Fragment;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import com.duden.container.R;

/**
 * The font size control. The chosen size is kept until the changes are applied, which the
 * font screen does when it is left.
 */
public class SettingsFontFragment extends Fragment {

	/** The smallest size in percent; the bar adds its progress to it. */
	private static final int MIN_SIZE = 50;

	/**
	 * Read when the fragment is made; the field then keeps the size chosen on the bar.
	 */
	private int size = SettingsFontActivity.getFontSize();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		final View layout = inflater.inflate(R.layout.msettings_font, container, false);
		final TextView sample = (TextView) layout.findViewById(R.id.font_sample);
		// The sample's size from the layout is taken as 100 percent and every rescale starts from
		// it, so changes don't compound: 40 px at 120 gives 48 px.
		final float textSize = sample.getTextSize();
		final SeekBar bar = (SeekBar) layout.findViewById(R.id.font_size);
		// Progress is the size minus MIN_SIZE: a size of 100 sets progress 50.
		bar.setProgress(size - MIN_SIZE);
		sample.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize * size / 100);
		bar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				// Progress 0 gives MIN_SIZE; progress 70 gives 120.
				size = MIN_SIZE + progress;
				sample.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize * size / 100);
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
			}

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
			}
		});
		return layout;
	}

	/** Stores the chosen size and tells the font observers, when it changed. */
	public void applyChanges() {
		// An unchanged size is neither written nor announced, so font observers hear only real
		// changes.
		if (size != SettingsFontActivity.getFontSize()) {
			SettingsFontActivity.setFontSize(size);
		}
	}

	@Override
	public void onStop() {
		super.onStop();
		// Leaving the screen is what applies the chosen size.
		applyChanges();
	}

	/**
	 * The same control embedded in another screen, which applies the changes itself.
	 */
	public static class InlineFragment extends SettingsFontFragment {
	}
}
