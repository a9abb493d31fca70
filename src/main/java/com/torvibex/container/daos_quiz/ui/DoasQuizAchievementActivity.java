/*
 * Hosts the achievement screen in an activity with a custom action bar, whose back image and title
 * are set up in onCreate. launch starts it for a result and logs a tracker event. Configuration
 * changes reapply the centred spacer weight, so that dimension is read again from resources for
 * the new configuration.
 */
package com.torvibex.container.daos_quiz.ui;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.widget.ImageView;
import android.widget.TextView;

import core.app.common.DaoProvider;
import core.app.common.quiz.ui.BackClickListener;

import com.duden.container.R;
import com.torvibex.ActionBarActivity;
import com.torvibex.dictionary.LaunchApplication;

public class DoasQuizAchievementActivity extends ActionBarActivity {

    /**
     * Started with request code 1; the tracker event string is the same one the quiz screen's
     * launcher logs.
     */
    public static void launch(Activity parent) {
        Intent intent = new Intent(parent, DoasQuizAchievementActivity.class);
        parent.startActivityForResult(intent, 1);
        LaunchApplication.instance.getTracker().trackEvent("START_FLASH_CARDS_QUIZ", null);
    }

    @Override
    public ScreenType getScreenType() {
        return ScreenType.FLASHCARDS;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        DaoProvider.applySpacerWeight(this, R.dimen.left_right_spacer_weight_center);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        LayoutInflater layoutInflater = getLayoutInflater();
        setContentView(layoutInflater.inflate(R.layout.doas_quiz_achievement_activity, null));

        DaoProvider.applySpacerWeight(this, R.dimen.left_right_spacer_weight_center);

        // Display the custom view
        getActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        // The custom action bar view is set before the lookups below, so the title and back views
        // exist when they are searched for.
        getActionBar().setCustomView(R.layout.actionbar);

        TextView actionBarTitle = findViewById(R.id.action_bar_title);
        ImageView back = findViewById(R.id.back);

        back.setOnClickListener(new BackClickListener(this));

        actionBarTitle.setText(R.string.quiz_achievement_awards);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // When the base class blocks the options menu, the item is reported as handled so no other
        // handling runs.
        if (super.isOptionsMenuBlocked()) return true;

        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                return true;
        }

        return super.onOptionsItemSelected(item);
    }
}
