/*
 * Hosts the My View settings screen and owns the content URI used as a change channel:
 * registerObserver subscribes a ContentObserver to it, and notifyMyViewChanged, called from
 * SettingsMyViewFragment when it stops with changed selections, notifies those observers. Neither
 * method sends data; observers must read the new state themselves, for example through
 * SettingsMyViewFragment.currentSelections.
 */
package com.torvibex.container;

import android.content.res.Configuration;
import android.database.ContentObserver;
import android.net.Uri;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;

import com.duden.container.R;
import com.torvibex.ActionBarActivity;
import com.torvibex.container.navigation.ProductType;
import com.torvibex.container.util.LayoutHelper;
import com.torvibex.container.util.LayoutResolver;
import com.torvibex.dictionary.LaunchApplication;
import com.slovoed.branding.Branding;

public class SettingsMyViewActivity extends ActionBarActivity {

    /**
     * Built from the application package name, so it is unique to this app. ContentResolver
     * delivers notifications for a URI like this without needing a provider that serves it.
     */
    private static final Uri myViewUri = Uri
            .parse("content://" + LaunchApplication.getInstance().getPackageName() + "/settings/my_view");

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        final View layout = getLayoutInflater().inflate(R.layout.msettings_myview_activity, null);
        setContentView(layout);
        // Called again in onConfigurationChanged, so the side spacers follow changes in
        // orientation or screen size.
        LayoutHelper.applySpacerWeight(this, R.dimen.left_right_spacer_weight_center);

        getActionBar().setDisplayHomeAsUpEnabled(true);
        getActionBar().setDisplayUseLogoEnabled(false);

        Branding.getInstance().applyActionBarStyle(this);

        // The action bar shows the settings icon with the My View title as subtitle.
        getActionBar().setIcon(ProductType.SETTINGS.getIcon());
        getActionBar().setSubtitle(LayoutResolver.getStringByName("settings_myview_title"));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
        // The Up button closes this screen and returns to the previous one.
        case android.R.id.home:

            finish();
            return true;
        default:
            return super.onOptionsItemSelected(item);
        }
    }

    public static void registerObserver(ContentObserver observer) {
        // False means only this exact URI is observed, not URIs below it.
        LaunchApplication.getInstance().getContentResolver().registerContentObserver(
                myViewUri, false, observer);
    }

    static void notifyMyViewChanged() {
        // Passing null notifies every registered observer.
        LaunchApplication.getInstance().getContentResolver().notifyChange(myViewUri, null);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        LayoutHelper.applySpacerWeight(this, R.dimen.left_right_spacer_weight_center);
    }

}
