/*
 * Builds a radio group in code with one button per hide-blocks mode, checks the stored mode, and
 * when the user picks another mode it stores that mode and announces the change to the article
 * settings.
 */
package com.torvibex.dictionary;

import android.os.Bundle;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.duden.container.R;
import com.slovoed.core.Prefs;
import com.slovoed.translation.scripts.HideBlocks;
import com.torvibex.ActionBarActivity;
import com.torvibex.container.SettingsActivity;

/**
 * The article settings: whether the hideable blocks of an article show open or closed.
 */
public class SettingsHideBlocksActivity extends ActionBarActivity implements RadioGroup.OnCheckedChangeListener {

	/**
	 * Indexed by mode ordinal, so the order of these labels must follow the order of
	 * HideBlocks.Mode.
	 */
	private static final int[] LABELS = { R.string.settings_hide_blocks_open, R.string.settings_hide_blocks_close };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle(R.string.settings_article_title);
		RadioGroup group = new RadioGroup(this);
		for (HideBlocks.Mode mode : HideBlocks.Mode.values()) {
			RadioButton button = new RadioButton(this);
			// Ids are ordinal + 1 so none is 0: the first mode gets id 1 and the second id 2, and
			// onCheckedChanged maps them back with checkedId - 1.
			button.setId(mode.ordinal() + 1);
			button.setText(LABELS[mode.ordinal()]);
			group.addView(button);
		}
		group.check(Prefs.getHideBlocksMode().ordinal() + 1);
		// Set after the initial check, so showing the stored mode neither writes the preference
		// nor sends a change notice.
		group.setOnCheckedChangeListener(this);
		setContentView(group);
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		Prefs.setHideBlocksMode(HideBlocks.Mode.values()[checkedId - 1]);
		SettingsActivity.notifyChange(SettingsActivity.ARTICLE_URI);
	}
}
