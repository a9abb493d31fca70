/*
 * Start screen of the spelling game: the user picks a language from a grid, chooses the
 * full-dictionary or changed-words mode, then starts GameActivity or opens statistics. A
 * SpellingStore opened in onCreate and closed in onDestroy supplies the changed-word and
 * statistics counts that decide which buttons are enabled. onCreate builds the layout and wires
 * the listeners, onResume replays the checked radio button and reads a stored language, and
 * onStart adds a layout listener that reselects that language through the grid's click listener
 * once item views exist, removed again in onStop. In the free version the chosen language is
 * written to preferences under a key tied to the current registry language.
 */
package com.torvibex.container.spell_game;

import android.annotation.TargetApi;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.AlphaAnimation;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.duden.container.R;
import com.torvibex.ChildDrawerActivity;
import com.torvibex.container.DialogFactory;
import com.torvibex.container.analytics.EventTracker;
import com.torvibex.container.catalog.LanguageRegistry;
import com.torvibex.container.navigation.ProductType;
import com.torvibex.container.util.LayoutHelper;
import com.torvibex.dictionary.LaunchApplication;
import com.slovoed.core.Language;
import com.slovoed.core.Prefs;
import com.slovoed.core.storage.SpellingStore;

import java.util.ArrayList;

public class SpellGameStartActivityCat extends ChildDrawerActivity {
	private LanguageAdapter languageAdapter;
	private GridView languageGrid;
	/**
	 * Grid order of the offered languages; grid positions index this list directly, so the adapter
	 * must list the same codes in the same order.
	 */
	private ArrayList<String> languageCodes = new ArrayList<String>();
	private View startButton, statisticsButton;
	private String selectedLanguage;
	private RadioGroup gameTypeGroup; 
	private RadioButton changedWordsButton, fullDictButton;
	
	private SpellingStore statsStore;
	/**
	 * Kept in a field so onStop can remove the same listener onStart added.
	 */
	private ViewTreeObserver.OnGlobalLayoutListener layoutListener;
	private TextView descriptionView; 
	/**
	 * Set only when the start button is clicked and sent to GameActivity as "game_type".
	 */
	private boolean changedWordsMode;
	/**
	 * Smallest count that enables start in changed-words mode and shows the statistics button in
	 * selectLanguage.
	 */
	private int minCount = 1;
	
	{
      // Instance initializer: the six codes are in place before onCreate builds the adapter from
      // this list.
      languageCodes.add(Language.Russian.code);
      languageCodes.add(Language.English.code);
      languageCodes.add(Language.French.code);
      languageCodes.add(Language.Italian.code);
      languageCodes.add(Language.German.code);
      languageCodes.add(Language.Spanish.code);
   }
	
	/**
	 * Appending the registry's language code gives each registry language its own stored
	 * spelling-game choice.
	 */
	private String prefKey() {
		return "SPELL_LANG_KEY" + LaunchApplication.getLanguageRegistry().languageCode;
	}
	
	/**
	 * Statistics is enabled when any statistics exist; start needs a selected language and either
	 * full-dictionary mode or changed-words mode with at least one changed word.
	 */
	private void updateButtons() {
		setButtonEnabled(statisticsButton, statsStore.getStatisticsCount(selectedLanguage) > 0);
		setButtonEnabled(startButton, selectedLanguage != null &&
				(gameTypeGroup.getCheckedRadioButtonId() == fullDictButton.getId() 
						|| (gameTypeGroup.getCheckedRadioButtonId() == changedWordsButton.getId()
								&& statsStore.getChangedWords(selectedLanguage, true).size() > 0)));
	}
	
	private void lockOrientation() {
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }
	 
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public static void setViewAlpha(View v, float alpha) {
 	    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
 	        AlphaAnimation animation = new AlphaAnimation(alpha, alpha);
 	        animation.setDuration(0);
 	        animation.setFillAfter(true);
 	        v.startAnimation(animation);
 	    } else {
 	        v.setAlpha(alpha);
 	    }
 	}
	/**
	 * Disabled buttons are dimmed to 0.15 alpha and enabled ones restored to full opacity.
	 */
	private void setButtonEnabled(View button, boolean enabled) {
		button.setEnabled(enabled);
		if (enabled)
			setViewAlpha(button, 1f);
		else
			setViewAlpha(button, 0.15f);
	}

	/**
	 * Stores the language, recomputes start from the current radio state, and hides the statistics
	 * button rather than disabling it when fewer than minCount statistics exist; highlighting is
	 * optional because callers may only need the state updated.
	 */
	private void selectLanguage(String language, View view, boolean highlight) {
		selectedLanguage = language;
		setButtonEnabled(startButton, 
				fullDictButton.isChecked() ||
				(changedWordsButton.isChecked() && statsStore.getChangedWordsCount(selectedLanguage) >= minCount));
		statisticsButton.setVisibility(statsStore.getStatisticsCount(selectedLanguage) < minCount
				? View.GONE : View.VISIBLE);
		if (highlight)
			view.setBackgroundColor(this.getResources().getColor(R.color.fc_blue));
		if (LaunchApplication.getLanguageRegistry().isFreeVersion())
			Prefs.getPreferences(this).edit().putString(prefKey(), selectedLanguage).commit();
	}
	
	private void updateDescription(boolean forChangedWords) {
		descriptionView.setText(forChangedWords
				? R.string.spell_game_description_custommode_v2
				: R.string.spell_game_description_v2);			
	}
	
   @Override
   public ProductType getProductType() {
      return ProductType.SPELLING_GAME_AS_PRODUCT;
   }

	/**
	 * The code is normalized through Language.forCode, and a fresh adapter makes the grid rebuild
	 * its item views.
	 */
	public void setLanguage(String language) {
		selectedLanguage = Language.forCode(language).code;
		languageAdapter = new LanguageAdapter(this, languageCodes);
		languageGrid.setAdapter(languageAdapter);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
        LayoutHelper.applySpacerWeight(this, R.dimen.left_right_spacer_weight_center);  
		
		if (!LayoutHelper.isTabletLayout()) {
			((LinearLayout)findViewById(R.id.contentblock)).setOrientation(
					(newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) ? LinearLayout.VERTICAL : LinearLayout.HORIZONTAL);
		 
		}

	 }

	@Override
	protected void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);

	    // Opened first because the listeners and the onStart layout callback query it.
	    statsStore = new SpellingStore(this).open();

        // The screen content is inflated into the drawer layout's content frame, and setupDrawer
        // later wires the drawer around it.
        View root = getLayoutInflater().inflate(R.layout.mdrawer_layout, null);
        getLayoutInflater().inflate(R.layout.hello_layout_catalog, (ViewGroup) root.findViewById(R.id.content_frame), true);
        setContentView(root);
        
        LanguageRegistry registry = LaunchApplication.getLanguageRegistry();
        EventTracker.track(EventTracker.Screen.SPELLING_GAME, registry.languageCode);
		
        getActionBar().setSubtitle(registry.getTitle());
        
        languageGrid = (GridView)findViewById(R.id.languages);
        languageAdapter = new LanguageAdapter(this, languageCodes);
        languageGrid.setAdapter(languageAdapter);
        
        // Grid height is twice the icon width plus padding on both sides, plus 2 pixels; with 8 px
        // padding and a 48 px icon that gives 2*(16+48)+2 = 130 px.
        LinearLayout.LayoutParams gridParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                (int)(2*(2*getResources().getDimension(R.dimen.padding_item_langs)+
                getResources().getDimension(R.dimen.lang_subicon_width_grid))+2));
        gridParams.topMargin = getResources().getDimensionPixelSize(R.dimen.spell_preview_button_margintop);
        gridParams.bottomMargin = getResources().getDimensionPixelSize(R.dimen.spell_preview_button_margintop);
        languageGrid.setLayoutParams(gridParams);
        
        gameTypeGroup = (RadioGroup)findViewById(R.id.type_game);

        changedWordsButton = (RadioButton)findViewById(R.id.changed_words);
        fullDictButton = (RadioButton)findViewById(R.id.full_dict);
        startButton = findViewById(R.id.buttonStart);
        statisticsButton = findViewById(R.id.buttonStatistics);

        descriptionView = (TextView)findViewById(R.id.descriptiongame);
		
        // Clicked before any listener is attached, so it only checks full-dictionary mode without
        // running the handler below.
        fullDictButton.performClick();
        
        fullDictButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
                if (selectedLanguage != null) {
                	updateButtons();
                }
				updateDescription(false);				
			}
		});
        changedWordsButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
                if (selectedLanguage != null) {
                	updateButtons();
                }
				updateDescription(true);
			}
		});

        languageGrid.setOnItemClickListener(new OnItemClickListener() {
           @Override
           public void onItemClick(AdapterView<?> parent, View v, int position,
                 long id) {
              // An available language is selected and highlighted, and every other child view is
              // reset to white.
              if (languageAdapter.isAvailable(position)) {
            	  selectLanguage(languageCodes.get(position), v, true);
                  for (int i = 0; i < languageGrid.getChildCount(); i++) {
                     if (i != position)
                     	languageGrid.getChildAt(i).setBackgroundColor(Color.WHITE);
                  }
              }
              else {
                // An unavailable language opens the login dialog when it has no language data and
                // login is needed, otherwise the download dialog for that code.
                if (LanguageRegistry.getLanguageData(LaunchApplication.getLanguageRegistry(), languageCodes.get(position)) == null
                		&& LaunchApplication.needsLogin()) {
                	Dialog loginDialog = new DialogFactory.LoginRequiredDialog(SpellGameStartActivityCat.this);
                	loginDialog.setCancelable(true);
                	loginDialog.show();
                } else {
                	Dialog languageDialog = new DialogFactory.LanguageDownloadDialog(SpellGameStartActivityCat.this, languageCodes.get(position));
                	languageDialog.setCancelable(true);
                	languageDialog.show();
                }
             }
           }
        });
        
        
        startButton.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Question count is the changed-word count capped at this value: 25 changed words
				// give 10, 6 give 6; it is sent in both modes.
				int maxQuestionCount = 10;
				if(gameTypeGroup.getCheckedRadioButtonId() == R.id.changed_words) {
                    changedWordsMode = true;
				} else {
					changedWordsMode = false;
				}
				Intent intent = new Intent(getApplication(), GameActivity.class)
				.putExtra("changedLang", selectedLanguage).putExtra("game_type", changedWordsMode).putExtra("can_add_favourites", false);
				int changedCount = statsStore.getChangedWordsCount(selectedLanguage);
				intent.putExtra("countquestions", changedCount>maxQuestionCount?maxQuestionCount:changedCount);
				startActivity(intent);
			}
		});
        
        statisticsButton.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				startActivity(new Intent(getApplication(), StatisticsActivity.class)
				.putExtra("changedLang", selectedLanguage));
			}
		});
        LayoutHelper.applySpacerWeight(this, R.dimen.left_right_spacer_weight_center);  
        setupDrawer(root);
        
  			lockOrientation();        

	}
	
	@Override
    public boolean onCreateOptionsMenu(Menu menu) {    
    	return super.onCreateOptionsMenu(menu);
    }
	
	@Override
	protected void onResume() {
		super.onResume();
		// Clicking the checked button again runs its listener, refreshing the description and,
		// with a language selected, the buttons.
		findViewById(gameTypeGroup.getCheckedRadioButtonId()).performClick();
		// A stored language overrides the current one.
		selectedLanguage = Prefs.getPreferences(this)
				.getString(prefKey(), selectedLanguage);
	}

	@Override
	protected void onStop() {
		// Pairs with the addition in onStart; without it another listener would pile up on each
		// start.
		languageGrid.getViewTreeObserver().removeOnGlobalLayoutListener(layoutListener);
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		// Closed here, as this store was opened in onCreate.
		statsStore.close();
		super.onDestroy();
	}
	
	@Override
	protected void onStart() {		
		super.onStart();
		
		// restore selected language
		languageGrid.getViewTreeObserver().addOnGlobalLayoutListener(
				layoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
					
					@Override
					public void onGlobalLayout() {
						// After layout, reselects the stored language through the grid click path;
						// unavailable ones are cleared. The listener stays until the screen stops,
						// so this runs on every layout pass.
						if (selectedLanguage != null) {
							// The code's index in languageCodes is used as a grid position, so
							// both orders must match.
							int position = languageCodes.indexOf(selectedLanguage);
	                        if (languageAdapter.isAvailable(position)) {
		                          languageGrid.getOnItemClickListener().onItemClick(languageGrid,
		                                languageGrid.getChildAt(position), position,
		                                languageGrid.getItemIdAtPosition(position));
	                        }
	                        else {
	                        	selectedLanguage = null;
	                        }
						}
						// Runs on every layout pass, even with no language selected.
						updateButtons();
					}
				});
	}
}
