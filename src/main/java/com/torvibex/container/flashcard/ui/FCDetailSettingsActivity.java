package com.torvibex.container.flashcard.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.duden.container.R;
import com.slovoed.branding.Branding;
import com.torvibex.ActionBarActivity;
import com.torvibex.container.flashcard.data.FCCardEntry;
import com.torvibex.container.flashcard.data.FlashcardStore;
import com.torvibex.dictionary.LaunchApplication;

/**
 * The settings of one card entry: whether it takes part in the quiz, and deleting it.
 */
public class FCDetailSettingsActivity extends ActionBarActivity {
  private static final String EXTRA_ID = "id";

  /** Started with request code 42, on whose result the list refreshes. */
  public static void start(Activity parent, long id) {
    parent.startActivityForResult(new Intent(parent, FCDetailSettingsActivity.class).putExtra(EXTRA_ID, id), 42);
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.mflashcard_detail_settings);
    getActionBar().setDisplayHomeAsUpEnabled(true);
    setResult(RESULT_OK);

    final FlashcardStore store = LaunchApplication.getInstance().getController().getFlashcards();
    final FCCardEntry entry = store.getEntry(getIntent().getLongExtra(EXTRA_ID, 0));
    ((TextView) findViewById(R.id.fc_detail_word)).setText(entry.getWord());

    CheckBox inQuiz = (CheckBox) findViewById(R.id.fc_detail_in_quiz);
    inQuiz.setChecked(entry.isInQuiz());
    inQuiz.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        entry.setInQuiz(isChecked);
        store.save();
      }
    });

    findViewById(R.id.fc_detail_delete).setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        Branding.getInstance().confirmDelete(FCDetailSettingsActivity.this, new Runnable() {
          @Override
          public void run() {
            store.delete(entry.getId());
            store.save();
            finish();
          }
        });
      }
    });
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    if (android.R.id.home == item.getItemId()) {
      finish();
      return true;
    }
    return super.onOptionsItemSelected(item);
  }
}
