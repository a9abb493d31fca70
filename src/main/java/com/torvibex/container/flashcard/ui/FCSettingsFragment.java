package com.torvibex.container.flashcard.ui;

import android.os.Bundle;
import android.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.duden.container.R;
import com.torvibex.container.flashcard.data.FCCardEntry;
import com.torvibex.dictionary.LaunchApplication;

import java.util.ArrayList;
import java.util.List;

/**
 * The list of the card entries; the hosting activity is told which one is chosen.
 */
public class FCSettingsFragment extends Fragment implements AdapterView.OnItemClickListener {

  public interface Callbacks {
    void onAllCardsDeleted();

    void onCardSelected(FCCardEntry card);
  }

  public interface PackListener {
    void onPackSettingChanged(PackSetting packSetting);
  }

  /** The settings of the whole pack of cards; the list offers none yet. */
  public enum PackSetting {
  }

  private final List<FCCardEntry> entries = new ArrayList<FCCardEntry>();
  private ArrayAdapter<String> adapter;

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    ListView list = (ListView) inflater.inflate(R.layout.mflashcard_settings_list, container, false);
    adapter = new ArrayAdapter<String>(getActivity(), R.layout.simple_list_item, R.id.custom_text_1);
    list.setAdapter(adapter);
    list.setOnItemClickListener(this);
    load();
    return list;
  }

  private void load() {
    entries.clear();
    entries.addAll(LaunchApplication.getInstance().getController().getFlashcards().getEntries());
    adapter.clear();
    for (FCCardEntry entry : entries) {
      adapter.add(entry.isInQuiz() ? entry.getWord() : getString(R.string.flashcard_not_in_quiz, entry.getWord()));
    }
  }

  /** Reloads the list; when no entries are left the host is told. */
  public void refresh() {
    load();
    if (entries.isEmpty()) {
      ((Callbacks) getActivity()).onAllCardsDeleted();
    }
  }

  @Override
  public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    ((Callbacks) getActivity()).onCardSelected(entries.get(position));
  }
}
