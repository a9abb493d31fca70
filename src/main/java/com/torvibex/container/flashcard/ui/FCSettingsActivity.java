/*
 * Hosts the flashcard settings screen, whose FCSettingsFragment is declared in the inflated
 * layout. The activity sets up the action bar and routes the fragment's callbacks: selecting a
 * card opens its detail settings, and deleting all cards closes the screen. Spacer weights are
 * applied on create and on every configuration change.
 */
package com.torvibex.container.flashcard.ui;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;

import com.duden.container.R;
import com.torvibex.ActionBarActivity;
import com.torvibex.container.flashcard.data.FCCardEntry;
import com.torvibex.container.util.LayoutHelper;
import com.torvibex.dictionary.LaunchApplication;
import com.slovoed.branding.Branding;

public class FCSettingsActivity extends ActionBarActivity implements FCSettingsFragment.Callbacks,
    FCSettingsFragment.PackListener {
  /**
   * Launched for a result with request code 4242.
   */
  public static void start(Activity parent) {
    Intent intent = new Intent(parent, FCSettingsActivity.class);
    parent.startActivityForResult(intent, 4242);
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);

    // Only request code 42 refreshes the fragment.
    if (requestCode == 42) {
      settingsFragment.refresh();
    }
  }

  private FCSettingsFragment settingsFragment;

  @Override
  public ActionBarActivity.NavItem getNavItem() {
    return ActionBarActivity.NavItem.FLASHCARDS;
  }

  @Override
  public void onConfigurationChanged(Configuration newConfig) {
    super.onConfigurationChanged(newConfig);
    // onCreate does not run again when the activity handles the change itself, so the weight is
    // reapplied here.
    LayoutHelper.applySpacerWeight(this, R.dimen.left_right_spacer_weight_center);
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    View content = getLayoutInflater().inflate(
        R.layout.mflashcard_settings_activity,
        null);
    setContentView(content);

    LayoutHelper.applySpacerWeight(this, R.dimen.left_right_spacer_weight_center);

    getActionBar().setDisplayHomeAsUpEnabled(true);
    getActionBar().setDisplayUseLogoEnabled(false);

    // The provider icon is used only when branding supplies no custom icon.
    if (!Branding.getInstance().hasCustomActionBarIcon(this)) {
      getActionBar().setIcon(LaunchApplication.getIconProvider().getIcon(getResources(), getPackageName()));
    }
    getActionBar().setTitle(R.string.flashcard_main_settings);

    // Looked up after setContentView, since the fragment comes from the layout.
    settingsFragment = (FCSettingsFragment) getFragmentManager()
        .findFragmentById(R.id.settings_fragment);
  }

  @Override
  public void onAllCardsDeleted() {
    finish();
  }

  @Override
  public void onCardSelected(FCCardEntry card) {
    FCDetailSettingsActivity.start(this, card.getId());
  }

  @Override
  public void onPackSettingChanged(FCSettingsFragment.PackSetting packSettingChanged) {}

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    // While input is blocked, every item is consumed without action; otherwise home closes the
    // screen.
    if (!isInputBlocked()) {
      if (android.R.id.home == item.getItemId()) {
        finish();
        return true;
      } else {
        return super.onOptionsItemSelected(item);

      }
    }
    return true;
  }
}
