/*
 * Deletes each base's file, named by its file name inside the pair's directory, on a background
 * thread. It then shows a success or failure toast on the main thread and tells BaseManager that
 * its data changed.
 */
package com.torvibex.container;

import android.os.AsyncTask;
import android.util.Pair;
import android.widget.Toast;

import com.duden.container.R;
import com.torvibex.ActionBarActivity;
import com.torvibex.container.products.Component;

import java.io.File;
import java.util.HashSet;

/**
 * Deletes the given bases (location and base) and tells the user how it went.
 */
public class DeleteTask extends AsyncTask<Void, Void, Boolean> {

	private final ActionBarActivity activity;
	private final HashSet<Pair<String, Component>> bases;

	public DeleteTask(ActionBarActivity activity, HashSet<Pair<String, Component>> bases) {
		this.activity = activity;
		this.bases = bases;
	}

	@Override protected Boolean doInBackground(Void... nothing) {
		boolean deleted = true;
		for (Pair<String, Component> base : bases) {
			// The &= keeps deleting after a failure; any file that is not deleted, including one
			// already absent, makes the result false, while an empty set gives true.
			deleted &= new File(base.first, base.second.getFileName()).delete();
		}
		return deleted;
	}

	@Override protected void onPostExecute(Boolean deleted) {
		Toast.makeText(activity, deleted ? R.string.delete_bases_success : R.string.delete_bases_failure,
				Toast.LENGTH_SHORT).show();
		BaseManager.getInstance().notifyDataChanged();
	}
}
