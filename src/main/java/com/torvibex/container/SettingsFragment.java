/*
 * Builds the main settings screen out of rows chosen by Branding and tracks which settings changed
 * while it was open. onCreateView assembles the view: checkbox rows in the advanced, speakers and
 * news groups, a font section that is either inline or on a separate screen, a theme chooser, My
 * View, article settings and an inline catalogue manager, most of them added only when Branding
 * allows. Checkbox rows write their preference as soon as they are toggled. The fragment snapshots
 * the speaker, highlight and tracking values when its view is created, and onStop compares those
 * snapshots with the current values to decide which change notifications to send. SettingsItem and
 * CheckBoxItem are small row builders that must be built before they are added to a container.
 */
package com.torvibex.container;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.app.Fragment;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.duden.container.R;
import com.torvibex.ActionBarActivity;
import com.torvibex.MainNavDrawerActivity;
import com.torvibex.container.util.LayoutHelper;
import com.torvibex.container.util.LayoutResolver;
import com.torvibex.container.util.LinkUtils;
import com.torvibex.dictionary.LaunchApplication;
import com.torvibex.dictionary.SettingsHideBlocksActivity;
import com.torvibex.dictionary.WordsActivity;
import com.slovoed.branding.Branding;
import com.slovoed.prefs.Prefs;

import java.util.EnumSet;

import shdd.android.components.news.NewsManager;

public class SettingsFragment extends Fragment {

	/**
	 * Feature switches that Branding returns from getSettingsOptions; onCreateView adds a row only
	 * for each option in that set. PRIVACY_POLICY_AFTER_GA_ADJUSTMENT is checked only inside the
	 * GA_ADJUSTMENT branch, so on its own it adds nothing.
	 */
	public enum SettingsOption {
		HIGHLIGHT,
		MY_VIEW,
		EXAMPLES_SPEAKERS,
		GA_ADJUSTMENT,
		PRIVACY_POLICY_AFTER_GA_ADJUSTMENT
	}

	private SharedPreferences prefs;
	private LinearLayout fontContainer = null;
	private LinearLayout themeContainer;
	private LinearLayout newsContainer;
	private LinearLayout articleContainer;

	private CheckBoxItem keyboardItem;
	private CheckBoxItem highlightItem;
	private SettingsItem myViewItem;

	private CheckBoxItem speakerBreItem;
	private CheckBoxItem speakerNameItem;
	private CompoundButton newsCheckbox;

	private CheckBoxItem gaAdjustmentItem;
	private SettingsItem privacyPolicyItem;

	/**
	 * Values captured in onCreateView and compared in applyChangedSettings with the values current
	 * at onStop; they are not updated when a checkbox is toggled.
	 */
	private boolean speakerBreEnabled;
	private boolean speakerNameEnabled;
	private boolean highlightEnabled;
	private boolean gaAdjustmentEnabled;
	/**
	 * Stays null unless the font controls are embedded in this screen; onStop uses it to commit
	 * their changes.
	 */
	private SettingsFontFragment.InlineFragment fontFragment = null;

	/**
	 * One id generated per process, so the Runnable in onCreateView can find the catalogue view
	 * again through activity.findViewById after the screen has been rebuilt.
	 */
	private static final int parentViewId = LayoutResolver.newViewId();

	/**
	 * Reads the same "key_keyboard" preference that keyboardItem writes, with the same false
	 * default as a CheckBoxItem whose default was not changed.
	 */
	public static boolean isKeyboardEnabled() {
		return PreferenceManager.getDefaultSharedPreferences(
				LaunchApplication.getInstance()).getBoolean("key_keyboard", false);
	}

	/**
	 * Each comparison pairs a snapshot with a fresh read and sends its notification only on a
	 * mismatch. For example, highlight is snapshot as true, the user unchecks it, and the new
	 * stored value false differs from true, so HIGHLIGHT_CHANGE is sent. Both speaker keys share
	 * the single SPEAKERS_CHANGE notification.
	 */
	private void applyChangedSettings() {
		boolean changedSpeakers = speakerBreEnabled != Prefs.getBoolean("key_speaker_bre")
				|| speakerNameEnabled != Prefs.getBoolean("key_speaker_name");

		if (changedSpeakers) {
			SettingsActivity.notifyChange(SettingsActivity.SPEAKERS_CHANGE);
		}

		if (highlightEnabled != Prefs.getBoolean("key_highlight", true)) {
			SettingsActivity.notifyChange(SettingsActivity.HIGHLIGHT_CHANGE);
		}

        // Snapshotted with the same default (true) whether or not GA_ADJUSTMENT is offered.
        if (gaAdjustmentEnabled != Prefs.getBoolean("ga_adjustment", true)) {
            LaunchApplication.getInstance().getAnalytics().onTrackingSettingChanged();
        }
	}

	@Override
	public void onStop() {
		super.onStop();
		// Runs after super.onStop, while the preference values written by the checkboxes are
		// already stored, so the comparison sees the user's final choices.
		applyChangedSettings();

		// Only the inline font path creates fontFragment, and that fragment is never attached to
		// the FragmentManager, so its changes are committed here by hand.
		if (fontFragment != null) {
			fontFragment.applyChanges();
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		final Context context = inflater.getContext();
		prefs = PreferenceManager.getDefaultSharedPreferences(context);

		// Inflated with no parent; the caller receives the finished tree from the return statement
		// and attaches it itself.
		final View layout = inflater.inflate(R.layout.msettings_view, null);
		// Branding-supplied hooks handed to every checkbox row so it can style the row's texts and
		// views in build.
		final ViewCallback cb = Branding.getInstance().getSettingsItemCallback();

		// keyboard at top of the list:
		final ViewGroup advGroup = (ViewGroup) layout.findViewById(R.id.advanced);
		final LinearLayout advLayout = (LinearLayout) advGroup.findViewById(R.id.advanced_children);

		if (Branding.getInstance().showKeyboardSetting()) {
			keyboardItem = new CheckBoxItem("key_keyboard", prefs, getString(R.string.settings_keyboard_title), getString(R.string.settings_keyboard_summary), inflater);
			// CheckBoxItem overrides build to call bindCheckBox, so this row also shows and wires
			// its checkbox, the same as the rows built with bindCheckBox directly.
			keyboardItem.setCallback(cb).build().
				addTo(advLayout);
		}

		EnumSet<SettingsOption> options = Branding.getInstance().getSettingsOptions();

		if (options.contains(SettingsOption.HIGHLIGHT)) {
			highlightItem = new CheckBoxItem("key_highlight", prefs,
					LayoutResolver.getStringByName("settings_highlight_title"), "", inflater);
			highlightItem.setCallback(cb);
			// Must come before bindCheckBox, because bindCheckBox reads the default when it sets
			// the initial checked state. True here matches the default used for the snapshot on
			// the next line.
			highlightItem.setDefaultValue(true);
			highlightItem.bindCheckBox().addTo(advLayout);
		}

		// Snapshot taken even when the highlight row is hidden, so applyChangedSettings compares
		// against a defined value.
		highlightEnabled = Prefs.getBoolean("key_highlight", true);

		// list:
		final LinearLayout styleLayout = (LinearLayout) layout.findViewById(R.id.style_category_layout_inner);

		fontContainer = (LinearLayout) layout.findViewById(R.id.fontc);
		if (Branding.getInstance().hasFontSettingsScreen()) {
			fontContainer.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Casts the host to SettingsActivity to forward its extra under "w"; the same
					// pattern is used by the My View and article handlers.
					startActivity(new Intent(getActivity(), SettingsFontActivity.class).putExtra("w", ((SettingsActivity) getActivity()).getForwardedExtra()));
				}
			});
		} else {
			// With no separate font screen, the container loses its click behaviour and side
			// padding, and the inline font fragment's view is placed in it.
			fontContainer.removeAllViews();
			fontContainer.setClickable(false);
			fontContainer.setPadding(0, fontContainer.getPaddingTop(), 0, fontContainer.getPaddingBottom());
			fontFragment = new SettingsFontFragment.InlineFragment() ;
			// The fragment's view is created by calling onCreateView directly with no container.
			View fontLayout = fontFragment.onCreateView(inflater, null, null);
			View frame = fontLayout.findViewById(R.id.font_settings_frame);
			// If the inner font_settings_frame exists, it is detached from its parent and used
			// alone, without its padding, so only the controls are shown. Otherwise the whole
			// inflated layout is used.
			if ( frame != null) {
				frame.setPadding(0, 0, 0, 0);
				if ( fontLayout instanceof ViewGroup ) {
					((ViewGroup) fontLayout).removeView(frame);
					fontLayout = frame;
				}
			}
			fontLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
			fontContainer.addView(fontLayout);
		}
		LayoutHelper.applyPadding(fontContainer);

		// container for new layout
		final View parentView = layout.findViewById(R.id.parent);

		final Activity activity = getActivity();

		// The catalogue manage view is added only when the layout has a ViewGroup named parent,
		// the host is a MainNavDrawerActivity, and Branding lists SETTINGS_FRGM among its inline
		// catalogue screens; in every other case nothing is added.
		if (!(parentView instanceof ViewGroup) || !(activity instanceof MainNavDrawerActivity)
				|| !Branding.getInstance().getInlineCatalogScreens().contains(Branding.Screen.SETTINGS_FRGM)) {
		} else {

			final ViewGroup parentGroup = (ViewGroup) parentView;

			// The Runnable runs after catalogue changes. If no dictionaries remain, the host
			// activity is finished; otherwise the manage view is looked up by parentViewId and the
			// same three conditions decide whether it stays.
			final View manageView = CatalogoFragment.buildInlineManageView((ActionBarActivity) activity, new Runnable() {
				@Override
				public void run() {
					if (!WordsActivity.hasDictionaries(activity, LaunchApplication.getCatalog())) {
						activity.finish();
					} else {
						final View parentView = activity.findViewById(SettingsFragment.parentViewId);
						final ViewParent parent = (parentView != null) ? parentView.getParent() : null;

						// Remove the catalogue view once it no longer belongs on this screen
						if (parent instanceof ViewGroup && activity instanceof MainNavDrawerActivity
								&& Branding.getInstance().getInlineCatalogScreens().contains(Branding.Screen.SETTINGS_FRGM)) {
						}
						else {
							if (parentView != null)
								((ViewGroup)parent).removeView(parentView);
						}
					}
				}
			});
			// The shared static id is what lets the Runnable above find this view later.
			manageView.setId(parentViewId);
			parentGroup.addView(manageView);
		}

		// themes:
		themeContainer = (LinearLayout) layout.findViewById(R.id.themec);

		// The theme row is wired and made visible only when the ThemeManager offers more than one
		// theme.
		if (hasMultipleThemes()) {
			final ThemeManager manager = Branding.getInstance().getThemeManager();
			// The current theme is applied to the freshly inflated layout before the row label is
			// set.
			manager.applyTheme(false, layout);

			final TextView tv = (TextView) themeContainer.findViewById(R.id.theme);
			tv.setText(getString(R.string.settings_themes_title) + " - " + manager.getCurrentThemeName());

			themeContainer.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// After a choice, the label is rebuilt as the title, " - " and the new theme
					// name, and the theme is reapplied to this same layout so the open screen
					// updates without being recreated.
					manager.showChooser((ActionBarActivity) getActivity(), new Runnable() {
						@Override
						public void run() {
							tv.setText(getString(R.string.settings_themes_title) + " - " + manager.getCurrentThemeName());
							manager.applyTheme(false, layout);
						}
					});
				}
			});
			LayoutHelper.applyPadding(themeContainer);
			layout.findViewById(R.id.themep).setVisibility(View.VISIBLE);
		}
		
		//my view:
		if (options.contains(SettingsOption.MY_VIEW)) {
			final Runnable action = new Runnable() {
				@Override
				public void run() {
					startActivity(new Intent(getActivity(), SettingsMyViewActivity.class).putExtra("w", ((SettingsActivity) getActivity()).getForwardedExtra()));
				}
			};

			myViewItem = new SettingsItem(
				LayoutResolver.getStringByName("settings_myview_title"),
				LayoutResolver.getStringByName("settings_myview_summary"),
				inflater,
				action)
			.setChevronVisible(true);
			myViewItem.build().addTo(styleLayout);
		}

		// When there is no font screen, no theme choice and no My View entry, the style caption
		// and divider are hidden. Either view may be missing from the layout, hence the null
		// checks.
		if ( !Branding.getInstance().hasFontSettingsScreen() && !hasMultipleThemes() && !options.contains(SettingsOption.MY_VIEW) ) {
			View captionView = layout.findViewById(R.id.custom_style_cpt);
			if (captionView != null) {
				captionView.setVisibility(View.GONE);
			}
			View dividerView = layout.findViewById(R.id.custom_style_dvd);
			if (dividerView != null) {
				dividerView.setVisibility(View.GONE);
			}
		}

		// The speakers category is hidden unless this option is set, and its title text is
		// supplied at runtime. Both speaker rows share one summary string.
		if (options.contains(SettingsOption.EXAMPLES_SPEAKERS)) {
			layout.findViewById(R.id.speakers_category).setVisibility(View.VISIBLE);
	
			final TextView speakersTitle = (TextView) layout.findViewById(R.id.speakers_category_title);
			speakersTitle.setText(LayoutResolver.getStringByName("settings_speakers_category"));
	
			final LinearLayout speakersLayout = (LinearLayout) layout.findViewById(R.id.speakers_category_layout_inner);

			speakerBreItem = new CheckBoxItem("key_speaker_bre", prefs,
					LayoutResolver.getStringByName("settings_speakers_bre_title"), LayoutResolver.getStringByName("settings_speakers_bre_name_summary"), inflater);
			speakerBreItem.setCallback(cb);
			speakerBreItem.bindCheckBox().addTo(speakersLayout);
	
			speakerNameItem = new CheckBoxItem("key_speaker_name", prefs,
					LayoutResolver.getStringByName("settings_speakers_name_title"), LayoutResolver.getStringByName("settings_speakers_bre_name_summary"), inflater);
			speakerNameItem.setCallback(cb);
			speakerNameItem.bindCheckBox().addTo(speakersLayout);
		}
		
		// The snapshots are taken whether or not the speaker and tracking rows exist, so onStop
		// can still detect changes made elsewhere. The tracking default of true matches the
		// default given to gaAdjustmentItem.
		speakerBreEnabled = Prefs.getBoolean("key_speaker_bre");
		speakerNameEnabled = Prefs.getBoolean("key_speaker_name");
		gaAdjustmentEnabled = Prefs.getBoolean("ga_adjustment", true);
		
		newsContainer = (LinearLayout) layout.findViewById(R.id.newsc);
		// A tap on the container only flips the checkbox, and the flip fires the listener below.
		// The newsCheckbox field is assigned later in this method, before any tap can happen.
		newsContainer.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				newsCheckbox.setChecked(!newsCheckbox.isChecked());
			}
		});
		LayoutHelper.applyPadding(newsContainer);
		
		newsCheckbox = (CompoundButton)layout.findViewById(R.id.news);
		// The initial state is set before the listener is attached, so opening the screen neither
		// saves the news setting nor sends an event or refresh.
		newsCheckbox.setChecked(SettingsActivity.isNewsEnabled());
		newsCheckbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton compoundButton, boolean newsEnabled) {
				// A toggle saves the setting, sends ENABLE_NEWS or DISABLE_NEWS under the NEWS
				// category, and refreshes the news manager with this view's context.
				SettingsActivity.setNewsEnabled(newsEnabled);
				LaunchApplication.getInstance().getAnalytics().trackEvent(newsEnabled ? "ENABLE_NEWS" : "DISABLE_NEWS", "NEWS");
				NewsManager.getInstance().refresh(context);
			}
		});
		   if (options.contains(SettingsOption.GA_ADJUSTMENT)) {
            LinearLayout adjustmentLayout = advLayout;
            // By default the tracking row goes into the advanced group; Branding can move it, and
            // the optional privacy row after it, into the news category instead.
            if (Branding.getInstance().showGaAdjustmentInNews())
                adjustmentLayout = (LinearLayout) layout.findViewById(R.id.news_category_layout_inner);
            gaAdjustmentItem = new CheckBoxItem("ga_adjustment", prefs,
                    LayoutResolver.getString(R.string.settings_ga_adjustment), LayoutResolver.getString(R.string.settings_ga_adjustment_summary), inflater);
            gaAdjustmentItem.setDefaultValue(true);
            gaAdjustmentItem.setCallback(cb);
            gaAdjustmentItem.bindCheckBox().addTo(adjustmentLayout);

            if (options.contains(SettingsOption.PRIVACY_POLICY_AFTER_GA_ADJUSTMENT)) {
                final Runnable privacyPolicyAction = new Runnable() {
                    @Override
                    public void run() {
                        LinkUtils.openUrl(getActivity(), "https://policy.example/privacy_policy_apps_c");
                    }
                };
                // The title is parsed as HTML, so markup in that string resource is rendered. The
                // row has an empty summary, so build hides the summary view.
                privacyPolicyItem = new SettingsItem(Html.fromHtml(LayoutResolver.getStringByName("settings_privacy_policy")), "", inflater, privacyPolicyAction)
                        .setChevronVisible(true);
                privacyPolicyItem.build().addTo(adjustmentLayout);
            }
        }
		

		// The container is looked up by resource name, not by a compiled id.
		articleContainer = (LinearLayout) layout.findViewById(LayoutResolver.getIdByName("articlec"));
		// The article row is enabled only when Branding does not hide article settings,
		// ContainerUtils reports them available, and Branding can hide blocks for the current
		// dictionary. The row's parent is then made visible.
		if (!Branding.getInstance().hideArticleSettings() && ContainerUtils.isArticleSettingsAvailable() && Branding.getInstance().canHideBlocks(((LaunchApplication)activity.getApplication()).getDictionaryManager(activity).getCurrentDictionary())) {
			articleContainer.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					startActivity(new Intent(getActivity(), SettingsHideBlocksActivity.class).putExtra("w", ((SettingsActivity) getActivity()).getForwardedExtra()));
				}
			});
			((View) articleContainer.getParent()).setVisibility(View.VISIBLE);
			LayoutHelper.applyPadding(articleContainer);
		}

		// This check must stay after every row that can land in advLayout (keyboard, highlight and
		// possibly tracking), so the advanced group is hidden only when it is truly empty.
		if (advLayout.getChildCount() == 0) {
			advGroup.setVisibility(View.GONE);
		}

		return layout;
	}
	
	/**
	 * A missing ThemeManager counts as a single theme, so with no manager the theme row stays
	 * hidden.
	 */
	public boolean hasMultipleThemes() {
		final ThemeManager manager = Branding.getInstance().getThemeManager();
		return (manager == null) ? false : manager.getThemeCount() > 1;
	}

    @Override
    public void onConfigurationChanged(final Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Padding depends on the configuration, so it is reapplied to each container and row.
        LayoutHelper.applyPadding(fontContainer);
        LayoutHelper.applyPadding(themeContainer);
        LayoutHelper.applyPadding(newsContainer);
        if (null != articleContainer) LayoutHelper.applyPadding(articleContainer);
        // Rows that were never created because of branding or options are null in this array and
        // are skipped.
        final SettingsItem[] items = new SettingsItem[] { keyboardItem, highlightItem,
                myViewItem, speakerBreItem, speakerNameItem, gaAdjustmentItem, privacyPolicyItem };
        for (final SettingsItem i : items) {
            if (null == i)
                continue;
            i.refresh();
        }
    }

	/**
	 * A row that mirrors one boolean preference. Its initial state comes from prefs with
	 * defaultValue, and each toggle is written back at once with apply().
	 */
	public static class CheckBoxItem extends SettingsItem {
		private final SharedPreferences prefs;
		private final String prefKey;
		private boolean defaultValue = false;
		protected CompoundButton checkBox;

		public CheckBoxItem(String prefKey, SharedPreferences prefs, CharSequence title, CharSequence summary, LayoutInflater inflater) {
			super(title, summary, inflater, null);
			this.prefKey = prefKey;
			this.prefs = prefs;
		}

		/**
		 * Calls SettingsItem.build, which inflates the shared row layout and hides the checkbox,
		 * then shows the checkbox again and binds it. The initial setChecked happens before the
		 * listener is attached, so binding writes nothing to prefs.
		 */
		public CheckBoxItem bindCheckBox() {
			super.build();
			checkBox = (CompoundButton) itemView.findViewById(R.id.checkbox);
			checkBox.setVisibility(View.VISIBLE);
			checkBox.setChecked(prefs.getBoolean(prefKey, defaultValue));
			checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					prefs.edit().putBoolean(prefKey, isChecked).apply();
				}
			});

			return this;
		}

		@Override
		protected void onItemClick(View v) {
			// A tap anywhere on the row flips the checkbox, and that flip fires the listener that
			// saves the value.
			checkBox.setChecked(!checkBox.isChecked());
		}

		/**
		 * Takes effect only if called before bindCheckBox or build.
		 */
		public void setDefaultValue(boolean defaultValue) {
			this.defaultValue = defaultValue;
		}

		@Override
		public SettingsItem build() {
			return bindCheckBox();
		}
	}

	/**
	 * A titled row built from the settings_checkbox_item layout. Configure it with setCallback and
	 * setChevronVisible, then call build, and only then addTo or setItemEnabled, since those use
	 * itemView.
	 */
	public static class SettingsItem {

		private final LayoutInflater inflater;
		private CharSequence title;
		private CharSequence summary;
		protected Runnable action;
		/**
		 * Defaults to the no-op base class, so build can call it even when no callback was set.
		 */
		protected ViewCallback callback = new ViewCallback();
		protected LinearLayout itemView;
		private boolean chevronVisible = false;

		public SettingsItem(CharSequence title, CharSequence summary, LayoutInflater inflater, Runnable action) {
			this.title = title;
			this.summary = summary;
			this.inflater = inflater;
			this.action = action;
		}

		public SettingsItem setCallback(ViewCallback callback) {
			this.callback = callback;
			return this;
		}

		/**
		 * Runs the action if there is one; rows created with a null action do nothing on a plain
		 * tap.
		 */
		protected void onItemClick(View v) {
			if (action != null) {
				action.run();
			}
		}

		public void addTo(LinearLayout container) {
			// Each row is added at full width and wrapped height.
			container.addView(itemView, createLayoutParams());
		}
		
		public SettingsItem build() {
			// Each call inflates a new view and replaces itemView; only the latest view is kept by
			// the item.
			itemView = (LinearLayout)inflater.inflate(R.layout.settings_checkbox_item, null);

			itemView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					onItemClick(v);
				}
			});

			final TextView tv = (TextView) itemView.findViewById(R.id.title);
			tv.setText(title);

			final TextView sv = (TextView) itemView.findViewById(R.id.summary);
			// An empty or null summary hides the summary view instead of leaving a blank line.
			if (TextUtils.isEmpty(summary)) {
				sv.setVisibility(View.GONE);
			} else {
				sv.setText(summary);
			}
			
			// The base row hides the checkbox; CheckBoxItem shows it again after this call.
			itemView.findViewById(R.id.checkbox).setVisibility(View.GONE);
			
			final View chevron = itemView.findViewById(R.id.chevron);
			chevron.setVisibility(chevronVisible ? View.VISIBLE : View.GONE);

			LayoutHelper.applyPadding(itemView);

			// Callback hooks run after text and visibility are set, so they see the final state of
			// each view.
			callback.bindText(tv);
			callback.bindText(sv);
			callback.bindView(chevron);
			callback.bindItem(itemView);

			return this;
		}

		public SettingsItem setChevronVisible(boolean visible) {
			chevronVisible = visible;
            return this;
		}

		protected LinearLayout.LayoutParams createLayoutParams() {
			return new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		}

		public void setItemEnabled(boolean enabled) {
			itemView.setEnabled(enabled);
		}

		public void refresh() {
			// Reapplies padding only, to the view from the latest build.
			LayoutHelper.applyPadding(itemView);
		}
	}

	/**
	 * A no-op hook base that Branding can subclass to style the title, summary, chevron and whole
	 * row of each item as it is built.
	 */
	public static class ViewCallback {
		public void bindText(TextView tv) {
		}
		public void bindView(View v) {
		}
		public void bindItem(View v) {
		}
	}

}
