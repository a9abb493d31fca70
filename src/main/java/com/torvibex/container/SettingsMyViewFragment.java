/*
 * Lets the user show or hide seven article parts, each backed by a boolean preference, and reports
 * changes when the screen stops. A static table maps each preference key to one or more numeric
 * setting ids; currentSelections expands the stored preferences into a per-id map, with true as
 * the default, and enabledIds filters it down to the enabled ids. onCreateView builds one
 * CheckBoxItem per key and snapshots the selections, and onStop compares that snapshot with
 * current values to decide whether to call SettingsMyViewActivity.notifyMyViewChanged. The order
 * of preferenceKeys must match the order of the title array in onCreateView.
 */
package com.torvibex.container;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.app.Fragment;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.duden.container.R;
import com.torvibex.ActionBarActivity;
import com.torvibex.container.dialogs.ConfirmDialog;
import com.torvibex.container.util.LayoutResolver;
import com.torvibex.dictionary.LaunchApplication;
import com.slovoed.branding.Branding;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SettingsMyViewFragment extends Fragment {
    static final String[] preferenceKeys = { "key_myview_pronun",
        "key_myview_exampl", "key_myview_crossref",
        "key_myview_idioms", "key_myview_phrasalv",
        "key_myview_synon", "key_myview_pict" };

    /**
     * Filled by the static block below; the same order of keys is also used for the checkbox
     * titles.
     */
    static final Map<String, int[]> keyToSettingIds = new HashMap<String, int[]>();

    /**
     * Starts as an array of nulls and is replaced in onCreateView, so onConfigurationChanged must
     * skip nulls until the view exists.
     */
    private SettingsFragment.CheckBoxItem[] checkBoxItems = new SettingsFragment.CheckBoxItem[preferenceKeys.length];
    /**
     * Per-id selections captured in onCreateView; null until then, which hasChanged treats as
     * changed.
     */
    private SparseArray<Boolean> savedSelections;

    // thematic ids toggled by each preference
    static {
        keyToSettingIds.put("key_myview_pronun",
                new int[] { 5 });
        keyToSettingIds.put("key_myview_exampl",
                new int[] { 1 });
        keyToSettingIds.put("key_myview_crossref",
                new int[] { 10 });
        keyToSettingIds.put("key_myview_idioms",
                new int[] { 4 });
        keyToSettingIds.put("key_myview_phrasalv",
                new int[] { 3 });
        // One key can drive several ids; both of these get the same value, so seven keys expand to
        // eight ids.
        keyToSettingIds.put("key_myview_synon",
                new int[] { 12, 11 });
        keyToSettingIds.put("key_myview_pict",
                new int[] { 9 });
        // Fails class initialisation if the two tables differ in size. Only the counts are
        // compared, so a misspelled key of the same count would still pass.
        if (keyToSettingIds.keySet().size() != preferenceKeys.length) {
            throw new IllegalStateException(
                    "MyView. All preference keys must assign with thematic");
        }
    }

    /**
     * On confirmation the My View screen opens with the caller's forwarded extra under "w".
     */
    public static void showMyViewDialog(final ActionBarActivity activity) {
        ConfirmDialog
        .show(activity,
                LayoutResolver.getStringByName("settings_my_view_dialog_message"),
                LayoutResolver.getStringByName("settings_my_view_dialog_go"),
                new Runnable() {
                    @Override
                    public void run() {
                        activity.startActivity(new Intent(activity,
                                SettingsMyViewActivity.class)
                        .putExtra("w", activity.getForwardedExtra()));
                    }
                });
    }

    /** The hint that leads to My View: the same dialog as showMyViewDialog. */
    public static void showSwitchHint(final ActionBarActivity activity) {
        showMyViewDialog(activity);
    }

    private static boolean getPrefBoolean(final String key,
            final boolean defValue) {
        return PreferenceManager.getDefaultSharedPreferences(
                LaunchApplication.getInstance())
                .getBoolean(key, defValue);
    }

    /**
     * Every key's value is read with default true and stored under each of its ids. For example,
     * with only "key_myview_synon" set to false, ids 12 and 11 map to false and the other six ids
     * map to true.
     */
    public static SparseArray<Boolean> currentSelections() {
        final SparseArray<Boolean> result = new SparseArray<Boolean>();
        for (final String key : preferenceKeys) {
            final int[] ids = keyToSettingIds.get(key);
            if (ids != null) {
                for (final int id : ids) {
                    result.put(id, getPrefBoolean(key, true));
                }
            }
        }
        return result;
    }

    /**
     * SparseArray keeps its keys in ascending order, so the ids are returned sorted. In the
     * example above the list would be 1, 3, 4, 5, 9 and 10.
     */
    public static List<Integer> enabledIds() {
        final List<Integer> result = new ArrayList<Integer>();
        final SparseArray<Boolean> selections = currentSelections();
        for (int i = 0; i < selections.size(); i++) {
            final int id = selections.keyAt(i);
            if (selections.get(id)) {
                result.add(id);
            }
        }
        return result;
    }

    /**
     * Compares each current id with the snapshot. A missing snapshot entry returns null, and
     * equals then reports a change.
     */
    private boolean hasChanged() {
        if (savedSelections != null) {
            final SparseArray<Boolean> newSelections = currentSelections();
            for (int i = 0; i < newSelections.size(); i++) {
                final int id = newSelections.keyAt(i);
                if (!newSelections.get(id).equals(
                        savedSelections.get(id))) {
                    return true;
                }
            }
        } else {
            return true;
        }
        return false;
    }

    @Override
    public void onStop() {
        super.onStop();

        // The branding hook runs on every stop, changed or not.
        Branding.getInstance().onMyViewClosed();

        if (hasChanged()) {
            // The snapshot is not refreshed here, so the next stop compares against the values
            // from view creation again.
            SettingsMyViewActivity.notifyMyViewChanged();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        final SharedPreferences prefs = PreferenceManager
                .getDefaultSharedPreferences(inflater.getContext());

        // Passing the container makes inflate attach the layout to it and return the container as
        // the root.
        final View layout = inflater.inflate(R.layout.msettings_myview, container);

        final TextView categoryTitle = (TextView) layout
                .findViewById(R.id.myview_category_title);
        categoryTitle.setText(LayoutResolver.getStringByName("settings_myview_summary"));

        final LinearLayout myViewLayout = (LinearLayout) layout
                .findViewById(R.id.myview_category_layout_inner);

        // Indexed in parallel with preferenceKeys: the title at position i labels the checkbox for
        // the key at position i.
        final String[] checkBoxTitles = new String[] {
                LayoutResolver.getStringByName("setting_view_hide_pron"),
                LayoutResolver.getStringByName("setting_view_hide_examples"),
                LayoutResolver.getStringByName("setting_view_hide_refer"),
                LayoutResolver.getStringByName("setting_view_hide_idioms"),
                LayoutResolver.getStringByName("setting_view_hide_verbs"),
                LayoutResolver.getStringByName("setting_view_hide_synon"),
                LayoutResolver.getStringByName("setting_view_hide_pictures") };

        checkBoxItems = new SettingsFragment.CheckBoxItem[preferenceKeys.length];

        for (int i = 0; i < preferenceKeys.length; i++) {
            checkBoxItems[i] = new SettingsFragment.CheckBoxItem(preferenceKeys[i], prefs,
                    checkBoxTitles[i], "", inflater);
            // Matches the true default that currentSelections uses, so a key that was never saved
            // shows as checked.
            checkBoxItems[i].setDefaultValue(true);
            checkBoxItems[i].bindCheckBox().addTo(myViewLayout);
        }

        // Taken after the rows are bound; binding only reads prefs, so the snapshot holds the
        // values the user sees on opening.
        savedSelections = currentSelections();

        return layout;
    }

    @Override
    public void onConfigurationChanged(final Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Rows are repadded for the new configuration; null slots are left from before the view
        // was created.
        for (final SettingsFragment.SettingsItem i : checkBoxItems) {
            if (null == i) continue;
            i.refresh();
        }
    }
}
