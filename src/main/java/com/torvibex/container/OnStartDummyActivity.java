/*
 * Shows a placeholder screen inside an action-bar activity: launch opens it from any running
 * activity, and onCreate clears the action bar's logo, icon and title before inflating the
 * on_start_dummy_activity layout.
 */
package com.torvibex.container;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import android.app.ActionBar;

import shared.core.app.DimenUtils;

import com.duden.container.R;
import com.torvibex.ActionBarActivity;

public class OnStartDummyActivity extends ActionBarActivity {


    /**
     * Builds an explicit intent for this class with no extras or flags added before starting it.
     */
    public static void launch(Activity currentActivity) {
        Intent intent = new Intent(currentActivity, OnStartDummyActivity.class);

        currentActivity.startActivity(intent);
    }


    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        DimenUtils.getFloat(this, R.dimen.left_right_spacer_weight_center);
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Blank out the action bar while the dummy screen is shown
        ActionBar actionBar = getActionBar();
        actionBar.setLogo(R.drawable.transparent);
        actionBar.setIcon(R.drawable.transparent);
        actionBar.setTitle("");

        setContentView(R.layout.on_start_dummy_activity);
    }

}
