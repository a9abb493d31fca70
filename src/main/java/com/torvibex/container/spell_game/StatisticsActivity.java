/*
 * Shows the stored spelling results for the language in the changedLang extra: a summary of right
 * answers out of all answers, and one list line per answer in the order the store returns them.
 */
package com.torvibex.container.spell_game;

import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.duden.container.R;
import com.slovoed.core.storage.SpellingStore;
import com.torvibex.ActionBarActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * The spelling statistics of a language: how many answers were right, and each answer, newest
 * first.
 */
public class StatisticsActivity extends ActionBarActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.spelling_statistics);
		// The store is opened only for this one read and closed before the views are filled.
		SpellingStore store = new SpellingStore(this).open();
		List<SpellingStore.Result> results = store.getResults(getIntent().getStringExtra("changedLang"));
		store.close();

		List<String> lines = new ArrayList<String>();
		int correct = 0;
		for (SpellingStore.Result result : results) {
			// Each answer's word is put into the right or the wrong string.
			lines.add(getString(result.correct ? R.string.spell_statistics_right : R.string.spell_statistics_wrong, result.word));
			if (result.correct) {
				// With 3 right answers among 5 results the summary gets the arguments 3 and 5.
				correct++;
			}
		}
		((TextView) findViewById(R.id.statistics_summary)).setText(getString(R.string.spell_statistics_summary, correct,
				results.size()));
		((ListView) findViewById(R.id.statistics_list)).setAdapter(new ArrayAdapter<String>(this,
				R.layout.simple_list_item, R.id.custom_text_1, lines));
	}
}
