/*
 * Backs a grid of language codes for the spelling game. Each cell is a plain TextView built in
 * code and reused through convertView; it shows the code's language name in English and is black
 * when GameDictionaries finds game words for that language in the app registry, gray otherwise.
 * The availability check walks the language's whole word list, so every bind of a cell repeats
 * that walk.
 */
package com.torvibex.container.spell_game;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.duden.container.R;
import com.torvibex.container.slovoed_games.GameDictionaries;
import com.torvibex.dictionary.LaunchApplication;

import java.util.ArrayList;
import java.util.Locale;

/**
 * The language grid of the spelling game: a cell per language, dimmed when the language has no
 * game data on the device.
 */
public class LanguageAdapter extends BaseAdapter {

	private final Context context;
	private final ArrayList<String> codes;

	public LanguageAdapter(Context context, ArrayList<String> codes) {
		this.context = context;
		this.codes = codes;
	}

	/** True when the language at the position has game data; false for no position (-1). */
	public boolean isAvailable(int position) {
		// The bounds check keeps -1 and other out-of-range positions from reaching codes.get.
		return position >= 0 && position < codes.size()
				&& GameDictionaries.isAvailable(LaunchApplication.getRegistry(), codes.get(position));
	}

	@Override
	public int getCount() {
		return codes.size();
	}

	@Override
	public Object getItem(int position) {
		return codes.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is just the position, so it changes when the list changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TextView cell = (TextView) convertView;
		if (cell == null) {
			cell = new TextView(context);
			// Height is the icon width plus padding on both sides, cast down to whole pixels: 48.5
			// plus 2 times 8 gives 64.5, set as 64.
			int size = (int) (context.getResources().getDimension(R.dimen.lang_subicon_width_grid)
					+ 2 * context.getResources().getDimension(R.dimen.padding_item_langs));
			cell.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, size));
			cell.setGravity(Gravity.CENTER);
			cell.setBackgroundColor(Color.WHITE);
		}
		// Names are in English whatever the device locale is.
		cell.setText(new Locale(codes.get(position)).getDisplayLanguage(Locale.ENGLISH));
		cell.setTextColor(isAvailable(position) ? Color.BLACK : Color.GRAY);
		return cell;
	}
}
