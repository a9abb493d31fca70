package com.torvibex.dictionary;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.database.ContentObserver;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.app.ActionBar;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.format.DateFormat;
import android.util.Pair;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.duden.container.R;
import com.torvibex.ActionBarActivity;
import com.torvibex.component.http_downloader.DownloadObserver;
import com.torvibex.component.http_downloader.DownloadStatus;
import com.torvibex.component.http_downloader.Downloader;
import com.torvibex.container.BillingHelper;
import com.torvibex.container.ContainerUtils;
import com.torvibex.container.Prices;
import com.torvibex.container.ProductActivity;
import com.torvibex.container.PurchaseManager;
import com.torvibex.container.ResourceDownloader;
import com.torvibex.container.SettingsActivity;
import com.torvibex.container.SettingsFontActivity;
import com.torvibex.container.SettingsMyViewActivity;
import com.torvibex.container.SettingsMyViewFragment;
import com.torvibex.container.ViewActions;
import com.torvibex.container.ViewStyler;
import com.torvibex.container.WebViewTweaks;
import com.torvibex.container.audio.AudioDictionary;
import com.torvibex.container.catalog.CatalogDictionary;
import com.torvibex.container.catalog.CatalogSettings;
import com.torvibex.container.catalog.Features;
import com.torvibex.container.catalog.LanguageRegistry;
import com.torvibex.container.catalog.Languages;
import com.torvibex.container.download.DownloadEvent;
import com.torvibex.container.download.DownloadListener;
import com.torvibex.container.flashcard.model.Flashcard;
import com.torvibex.container.flashcard.ui.AddCardsPopup;
import com.torvibex.container.flashcard.ui.FCAddingCardsActivity;
import com.torvibex.container.navigation.PendingActions;
import com.torvibex.container.notes.NoteEditor;
import com.torvibex.container.notes.NotesDatabase;
import com.torvibex.container.slovoed_games.GameDictionaries;
import com.torvibex.container.utils.Device;
import com.torvibex.container.utils.Fonts;
import com.torvibex.container.utils.Keyboard;
import com.torvibex.container.utils.LanguageCodes;
import com.torvibex.container.util.LayoutResolver;
import com.torvibex.container.util.SpannableHelper;
import com.slovoed.audio.player.AudioHelper;
import com.slovoed.branding.Branding;
import com.slovoed.branding.dialog.SuggestionDialog;
import com.slovoed.branding.login.LoginDialog;
import com.slovoed.branding.login.LoginListener;
import com.slovoed.core.Dictionary;
import com.slovoed.core.DictionaryLookup;
import com.slovoed.core.ItemOptions;
import com.slovoed.core.Language;
import com.slovoed.core.PictureBase;
import com.slovoed.core.Prefs;
import com.slovoed.core.WordItem;
import com.slovoed.core.storage.FavouritesActions;
import com.slovoed.core.storage.FavouritesStore;
import com.slovoed.core.storage.SpellingStore;
import com.slovoed.translation.ArticlePair;
import com.slovoed.translation.Translation;
import com.slovoed.translation.ViewState;
import com.slovoed.translation.links.LinkRouter;
import com.slovoed.translation.scripts.HideBlocks;
import com.slovoed.translation.scripts.Script;
import com.slovoed.widget.SimpleEditText;
import com.slovoed.widget.WebView;
import com.slovoed.wrappers.engine.JNIEngine;

import java.lang.reflect.Method;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TranslationFragment extends android.app.Fragment implements ResourceDownloader.Listener,
    DownloadListener, DictionaryLookup.Listener {
  /**
   * Static, so the last switch state reported by the page is shared by all instances.
   * handleIconsHandheld writes both flags from a script reply and, when called with null, copies
   * them onto the current options menu.
   */
  private static volatile boolean switchExpandVisible = false;
  private static volatile boolean switchCollapseVisible = false;
  /**
   * Null when no item is shown or the shown item has no hide blocks. Otherwise true means the
   * expand action is offered (expand icon, id hideblock_expand) and false means the collapse
   * action is offered. Code that unboxes it first confirms it is non-null through canShowHideBlock
   * or updateHideBlockVisibility.
   */
  private Boolean hideBlockExpanded;
  /**
   * Kept so that onConfigurationChanged can forward the new configuration to the chooser opened by
   * shouldOpenLink.
   */
  private SuggestionDialog suggestionDialog;
  private SpellingStore spellingHelper;
  private AudioHelper audioHelper;
  /**
   * Renders the popup WebView when branding enables popup translation. stopTranslator stops it
   * together with the main translator, and closePractPronPopup inspects the scripts of its
   * article.
   */
  private Translation popupTranslation;
  /**
   * False until the first onStart, which runs initialize once. Later starts only invalidate the
   * options menu, so observers, toolbars and the translator are not created twice.
   */
  private boolean wasStarted;
  protected View loadingView;
  protected View popupView;
  protected FavouritesStore favoritesHelper;
  protected DictionaryLookup translationController;
  public Translation translator;
  protected View demoView;
  protected View promoView;
  private boolean destroyed;
  private Handler handler;
  /**
   * Item ids that were visible after the last full menu update. While in search mode,
   * onPrepareOptionsMenu shows exactly these ids, all disabled, so the menu keeps its layout
   * during a load.
   */
  private LinkedList<Integer> visibleMenuIds;
  /**
   * Set by the settings observer when a setting changes while content is shown. resumeTranslator
   * clears it and reopens the current arguments.
   */
  private boolean needsReload;
  private ContentObserver settingsObserver;
  private WordTabs wordTabs;
  private TextView noMatchView;
  private TranslationCallbacks callbacks;
  private Menu optionsMenu;
  private ContentObserver favoritesObserver;
  private LoginListener loginListener;
  /**
   * True while an entry is loading or after a failed load: toolbars and search bars are disabled,
   * the translator is locked and the loading view may show. Only setSearchMode and
   * resetTranslationState assign it.
   */
  private boolean searchMode;
  /**
   * Set when the early load check finds a service page, so the next onPrepareOptionsMenu runs the
   * full update even in search mode. The full branch clears it again.
   */
  private boolean skipMenuReset;
  /**
   * List and sound id taken from the article's only sound link, or null when there is none or more
   * than one. When set, it makes the voice action available and is what the voice action plays.
   */
  private Pair<Integer, Integer> soundIds;
  /**
   * List and word index of the first article link into a morphology list, or null. When set,
   * morphology is offered whatever branding says, and the morphology action opens that linked
   * article.
   */
  private Pair<Integer, Integer> linkIds;
  /**
   * Set in onAttach. It chooses between the action-bar strip with bottom toolbar and the in-layout
   * toolbar, and it decides whether the options menu is inflated and whether titles are updated.
   */
  protected boolean isTranslationActivity;
  protected ActionBarActivity activity;
  /**
   * Bundle of the shown request: "type", "item" or "items", and an optional "flags" bundle read by
   * hasFlag. showItem replaces it with item arguments for the entry actually shown and keeps the
   * flags.
   */
  public Bundle arguments;
  View rootView;
  /**
   * Action-bar strip with search bar and history arrows, built only in a translation activity.
   */
  protected ToolbarHolder topBar;
  /**
   * Toolbar inside the fragment layout, built only outside a translation activity.
   */
  TabletToolbar tabletToolbar;
  /**
   * Handheld toolbar under the article, built only in a translation activity.
   */
  BottomToolbar bottomToolbar;
  protected WebView webView;
  /**
   * True before showContent and after resetTranslationState. While it is true, the translator
   * listener reports itself inactive, script messages are ignored and the toolbars show no article
   * actions.
   */
  private boolean isIdle = true;

  private final SearchBarBase.TextProvider toolbarTextProvider = new SearchBarBase.TextProvider() {
    // Evaluated once, when the fragment instance is created, so a later change of lookup mode does
    // not alter the hint of an existing fragment.
    private final boolean dictionaryMode = DictionaryLookup.Mode.current() == DictionaryLookup.Mode.DICTIONARY;

    @Override
    public String getHint(Context context) {
      // The hint switches to the word form only in dictionary mode and when the shown entry is a
      // word. With no translator or no item, the non-word hint is used.
      final WordItem item = translator != null ? translator.getItem() : null;

      return Branding.get().getSearchHint(context, dictionaryMode && item != null && item.isWord());
    }
  };

  /**
   * Builds the translator for the popup WebView. Running translators are stopped first so that an
   * earlier load does not keep running alongside the popup.
   */
  private Translation createTranslator(android.webkit.WebView view) {
    stopTranslator();

    // The overrides are empty, so this translation only renders into the given view: it reports no
    // errors, popups or menu changes and has no content view.
    return new Translation(activity, translationController, view, false) {
      @Override
      public void onMenuInvalidated() {}

      @Override
      public void onError(int errorCode, String errorText) {}

      @Override
      public void onItemLoading(WordItem item) {}

      @Override
      public void onPopup(WordItem item, String title, String html, ViewState state) {}

      @Override
      public void onArticleReady(String html, ViewState state) {}

      @Override
      public void onScriptMessage(JSONObject json) {}

      @Override
      public View getContentView() {
        return null;
      }

      @Override
      public boolean isPreview() {
        return false;
      }
    };
  }

  /**
   * Builds the command sent to the page through sendCommand and leaves out null arguments.
   * Example: ("icon_tablet", false, "tablet") gives an object with action icon_tablet, no_actions
   * false and toolbar tablet, while ("clicked", null, null) gives only the action. Returns null if
   * JSONObject rejects a value. handleAction and the icon handlers read the same keys from the
   * context object of the page's reply.
   */
  private String buildActionJson(String action, Boolean noActions, String toolbar) {
    String jsonString;
    try {
      JSONObject json = new JSONObject();
      if (action != null) {
        json.put("action", action);
      }
      if (noActions != null) {
        json.put("no_actions", noActions);
      }
      if (toolbar != null) {
        json.put("toolbar", toolbar);
      }
      jsonString = json.toString();
    } catch (JSONException e) {
      e.printStackTrace();
      jsonString = null;
    }
    return jsonString;
  }

  /**
   * Menu update for hosts other than a translation activity, where onCreateOptionsMenu inflates
   * nothing and the in-layout toolbar carries the article buttons. When updateToolbar reports no
   * usable article, only the disabled arrow placeholders are hidden. Otherwise each direction
   * shows either its active item or its disabled placeholder.
   */
  private void updateNavigationMenu(Menu menu, boolean noActions) {
    if (!updateToolbar(tabletToolbar, noActions)) {
      if (!noActions && canShowNavigation()) {
        menu.findItem(R.id.back_dis).setVisible(false);
        menu.findItem(R.id.forward_dis).setVisible(false);
      }
    } else {
      if (canShowNavigation()) {
        menu.findItem(R.id.back).setEnabled(true).setVisible(translator.canGoBack());
        menu.findItem(R.id.back_dis).setVisible(!translator.canGoBack());
        menu.findItem(R.id.forward).setEnabled(true).setVisible(translator.canGoForward());
        menu.findItem(R.id.forward_dis).setVisible(!translator.canGoForward());
      }
      // The tablet search stays hidden when actions are off, the entry is locked or branding hides
      // search for it. translator.getItem() is non-null here because updateToolbar returned true.
      tabletToolbar.searchBar.setSearchHidden(noActions || translator.getItem().isLocked()
          || Branding.get().hidesSearch(translator.getItem()));
    }
  }

  /**
   * Action-menu variant of the toolbar update. Every flag is computed once from the current word,
   * then each known menu item is shown and enabled together through setItemEnabled. A null word
   * leaves the menu untouched.
   */
  private void updateActionMenu(Menu menu, boolean noActions, WordItem word) {
    if (word != null) {
      // With actions off, no favorite item is looked up, and the resulting null makes
      // canAddFavorite false, which hides both favorite items.
      final WordItem item = !noActions ? translationController.getFavoriteItem(translationController.getBaseItem(word)) : null;

      final Flashcard.Mode mode = Branding.get().getCardMode(translator.getArticle().getCardSource());

      final boolean voice = shouldShowSound(noActions, word);
      final boolean hideBlock = canShowHideBlock(noActions);
      final boolean canFavorite = canAddFavorite(noActions, word, item);
      final boolean favorite = shouldShowAddFavorite(item, canFavorite);
      final boolean canFlashcard = canAddFlashcard(noActions, word, mode);
      final boolean flashcard = isFlashcardNew(item, mode, canFlashcard);
      final boolean inSpelling = isInSpelling(word);
      final boolean spell = canShowSpelling(word, voice);
      final boolean noteSet = isNoteSet(word);
      final boolean showNotes = Branding.get().notesEnabled() && !word.isLocked();

      for (int i = 0; i < menu.size(); ++i) {
        MenuItem currentItem = menu.getItem(i);

        switch (currentItem.getItemId()) {
          case R.id.pract_pron:
            setItemEnabled(currentItem, shouldShowPractPron(noActions, word));
            break;
          case R.id.morpho:
            setItemEnabled(currentItem, shouldShowMorpho(noActions, word));
            break;
          case R.id.voice:
            setItemEnabled(currentItem, voice);
            break;
          case R.id.hideblock_expand:
            // hideBlockExpanded is unboxed only when hideBlock is true, and canShowHideBlock
            // grants that only for a non-null value.
            setItemEnabled(currentItem, hideBlock && hideBlockExpanded.booleanValue());
            break;
          case R.id.hideblock_collapse:
            setItemEnabled(currentItem, hideBlock && !hideBlockExpanded.booleanValue());
            break;
          case R.id.switchblock_expand:
          case R.id.switchblock_collapse:
            // Switch-block state comes from the page. The last reported flags are applied now, and
            // the icons_handheld command asks the page to report again; its reply reaches
            // handleIconsHandheld through onScriptMessage and handleAction.
            handleIconsHandheld(null);
            translator.sendCommand(buildActionJson("icons_handheld", Boolean.valueOf(noActions), null));
            break;
          case R.id.favorites_add:
            setItemEnabled(currentItem, canFavorite && favorite);
            break;
          case R.id.favorites_del:
            setItemEnabled(currentItem, canFavorite && !favorite);
            break;
          case R.id.flashcards_add:
            setItemEnabled(currentItem, canFlashcard && flashcard);
            break;
          case R.id.flashcards_del:
            setItemEnabled(currentItem, canFlashcard && !flashcard);
            break;
          case R.id.spelling_add:
            setItemEnabled(currentItem, spell && !inSpelling);
            break;
          case R.id.spelling_del:
            setItemEnabled(currentItem, spell && inSpelling);
            break;
          case R.id.note_no:
            setItemEnabled(currentItem, showNotes && !noteSet);
            break;
          case R.id.note_yes:
            setItemEnabled(currentItem, showNotes && noteSet);
            break;
          default:
            break;
        }
      }
    }
  }

  /**
   * Visibility follows the enabled state, so a menu action is either usable or absent.
   */
  private void setItemEnabled(MenuItem item, boolean enabled) {
    item.setEnabled(enabled);
    item.setVisible(enabled);
  }

  /**
   * Used while idle when the host keeps empty toolbars: the action buttons are hidden but the bar
   * itself stays visible. The practical pronunciation button is optional in the layouts, hence the
   * null check.
   */
  private void hideAllToolbarButtons(ToolbarButtons toolbar) {
    toolbar.hideBlockButton.setVisibility(View.GONE);
    toolbar.switchBlockButton.setVisibility(View.GONE);
    toolbar.morphoButton.setVisibility(View.GONE);
    toolbar.flashcardButton.setVisibility(View.GONE);
    if (toolbar.practPronButton != null) {
      toolbar.practPronButton.setVisibility(View.GONE);
    }
    toolbar.voiceButton.setVisibility(View.GONE);
    toolbar.favoritesButton.setVisibility(View.GONE);
    toolbar.spellingButton.setVisibility(View.GONE);
    toolbar.rootView.setVisibility(View.VISIBLE);
  }

  /**
   * Shows the notes button when notes are enabled, actions are allowed and the item is unlocked.
   * If reading the notes database throws, the button keeps the visibility just set along with its
   * previous id and icon.
   */
  private void updateNoteButton(ToolbarButtons buttons, boolean noActions, WordItem item) {
    try {
      final boolean available = Branding.get().notesEnabled() && !noActions && !item.isLocked();

      buttons.notesButton.setVisibility(available ? View.VISIBLE : View.GONE);

      if (available) {
        buttons.notesButton.setClickable(true);

        boolean noteSet = hasNote(item);
        // Swapping the view id makes the shared click handler dispatch note_yes or note_no.
        // findButton's tag lookup still finds the button after the swap.
        buttons.notesButton.setId(noteSet ? R.id.note_yes : R.id.note_no);
        buttons.setNoteIcon(noteSet);
      }
    } catch (SQLException e) {
      e.printStackTrace();
    }
  }

  /**
   * Flashcard button. It is shown when the flashcard rules allow it and the host agrees, then
   * switched between add and remove. The favorite item passed in is the key used to query the
   * flashcard store.
   */
  private void updateFlashcardButton(ToolbarButtons buttons, boolean noActions, WordItem word, WordItem item) {
    boolean newCard = false;
    final boolean show = shouldShowFlashcard(noActions, word);
    final Flashcard.Mode mode = Branding.get().getCardMode(translator.getArticle().getCardSource());

    // Non-word items qualify only in MANY_CARDS_FOR_ARTICLE mode, and the single & calls
    // flashcardsEnabled in every case. Example: a non-word item in ONE_CARD_FOR_ARTICLE mode gives
    // false whatever show is.
    boolean available = (mode != Flashcard.Mode.MANY_CARDS_FOR_ARTICLE && !word.isWord() ? false : show)
        & Branding.get().flashcardsEnabled();
    // The host is consulted only when the local rules already allow the button.
    if (available && callbacks != null) {
      available = callbacks.canAddFlashcards();
    }

    buttons.flashcardButton.setVisibility(available ? View.VISIBLE : View.GONE);

    if (available) {
      // Adding stays possible in MANY_CARDS_FOR_ARTICLE mode, when no card exists, or when the
      // stored card is inactive. removeFlashcard only deactivates cards, so an inactive card
      // counts as absent. find is reached only after contains returned true.
      if (mode == Flashcard.Mode.MANY_CARDS_FOR_ARTICLE
          || !translationController.getFlashcards().contains(item, mode)
          || !translationController.getFlashcards().find(item, mode).isActive()) {
        newCard = true;
      }

      buttons.setFlashcardIcon(newCard);

      buttons.flashcardButton.setId(newCard ? R.id.flashcards_add : R.id.flashcards_del);
      buttons.flashcardButton.setClickable(true);
    }
  }

  /**
   * Opens the popup with the given HTML, or closes it when html is null. A close request is
   * ignored while the popup is already gone.
   */
  private void showPopup(WordItem item, String title, String html) {
    if (html != null || popupView.getVisibility() != View.GONE) {
      final android.webkit.WebView dataView = (android.webkit.WebView) popupView.findViewById(R.id.popup_web);
      Translation.resetWebView(dataView.getContext(), dataView);
      Translation.setupWebView(dataView.getContext(), dataView);

      // The blank document clears the previous article before the new one loads, and it is what
      // remains in the view after closing.
      dataView.loadDataWithBaseURL("shdd:/clear", "", "text/html", null, null);

      if (html != null) {
        if (Branding.get().popupTranslationEnabled()) {
          popupTranslation = createTranslator(dataView);

          popupTranslation.init();
          popupTranslation.load(item);
        }

        // The view that had focus before opening is kept in the popup tag, so closing can give
        // focus back to it.
        popupView.setTag(activity.getCurrentFocus());

        TextView titleView = (TextView) popupView.findViewById(R.id.title);
        if (Branding.get().showPopupTitle()) {
          titleView.setVisibility(View.VISIBLE);
          titleView.setText(SpannableHelper.fromHtml(Branding.get().formatPopupTitle(title)));
        } else {
          titleView.setVisibility(View.GONE);
        }

        dataView.loadDataWithBaseURL("shdd:/translation", html, "text/html", null, null);

        // Open search bars are closed, which dismisses their keyboard and match highlights while
        // the popup shows.
        if (topBar != null) {
          topBar.searchBar.setOpen(false);
        }
        if (tabletToolbar != null) {
          tabletToolbar.searchBar.setOpen(false);
        }
      } else if (popupView.getTag() instanceof View) {
        ((View) popupView.getTag()).requestFocus();
        // Clearing the tag keeps a later close from refocusing a stale view.
        popupView.setTag(null);
      }

      popupView.setVisibility(html != null ? View.VISIBLE : View.GONE);
    }
  }

  /**
   * Refreshes the article buttons of one toolbar and returns true only when content is shown and
   * the current item has an article. Example: while idle with a host that hides empty toolbars,
   * the bar is hidden and false is returned at once. While idle with a host that keeps them, the
   * buttons are hidden, the bar stays, and the rest runs with result already false.
   */
  private boolean updateToolbar(ToolbarButtons buttons, boolean noActions) {
    boolean result = true;
    boolean hideWhenEmpty;

    if (callbacks != null) {
      // Without callbacks, empty toolbars are hidden, matching the default in
      // TranslationCallbacksAdapter.
      hideWhenEmpty = callbacks.hidesEmptyToolbar();
    } else {
      hideWhenEmpty = true;
    }

    // Idle means nothing is shown, so the promo and demo banners are removed first.
    if (isIdle) {
      promoView.setVisibility(View.GONE);
      setToolbarVisibility(View.GONE);

      if (hideWhenEmpty) {
        buttons.hide();
        return false;
      }

      hideAllToolbarButtons(buttons);
      result = false;
    }

    final WordItem word = translator.getItem();

    // With a host that keeps empty toolbars, the body runs even without a word, and then only
    // result is cleared.
    if (!hideWhenEmpty || word != null) {
      if (word != null && translator.getArticle() != null) {
        updateHideBlockVisibility(buttons, noActions, word);
        updateSwitchButton(buttons, noActions, word);
        updateMorphoButton(buttons, noActions, word);
        updatePractPronButton(buttons, noActions, word);
        // Order matters here. The sound result decides spelling availability for Chinese, and the
        // favorite item returned by updateFavoriteButton is the key for the flashcard lookup.
        final boolean sound = updateSoundButton(buttons, noActions, word);
        updateFlashcardButton(buttons, noActions, word, updateFavoriteButton(buttons, noActions, word));
        updateSpellingButton(buttons, sound);
        updateNoteButton(buttons, noActions, word);

        buttons.updateVisibility();
      } else {
        result = false;
      }

      return result;
    }

    return false;
  }

  /**
   * Menu twin of the flashcard button rule: true when a card may be added rather than removed.
   */
  private boolean isFlashcardNew(WordItem item, Flashcard.Mode mode, boolean canBeAdded) {
    return canBeAdded && (mode == Flashcard.Mode.MANY_CARDS_FOR_ARTICLE
        || !translationController.getFlashcards().contains(item, mode)
        || !translationController.getFlashcards().find(item, mode).isActive());
  }

  /**
   * Spelling is offered when branding enables it, audio exists for the item, and, for Chinese
   * lists, the sound action is available too. The language comes from the normalized code of the
   * item's list.
   */
  private boolean canShowSpelling(WordItem item, boolean sound) {
    final Language language = Language.fromCode(LanguageCodes.normalize(
        translationController.getLanguageInfo().forList(item.getDictionaryId()).getCode()));

    return Branding.get().spellingEnabled() && (!language.code.equals(Language.Chinese.code) || sound)
        && hasAudioForItem(item);
  }

  /**
   * Practical pronunciation applies only to word entries that branding gives a reference, and only
   * when actions are allowed.
   */
  private boolean shouldShowPractPron(boolean noActions, WordItem item) {
    return !noActions && Branding.get().hasPractPron(item) && item.isWord();
  }

  /**
   * Menu twin of the availability part of updateFlashcardButton.
   */
  private boolean canAddFlashcard(boolean noActions, WordItem item, Flashcard.Mode mode) {
    final boolean show = shouldShowFlashcard(noActions, item);
    final boolean result = (mode != Flashcard.Mode.MANY_CARDS_FOR_ARTICLE && !item.isWord() ? false : show)
        & Branding.get().flashcardsEnabled();

    // Parsed as (result && callbacks != null) ? host answer : result, so the host is asked only
    // when the local rules allow a card.
    return result && callbacks != null ? callbacks.canAddFlashcards() : result;
  }

  /**
   * The favorite item must resolve. With actions off, callers pass null, which disables favorites.
   */
  private boolean canAddFavorite(boolean noActions, WordItem word, WordItem item) {
    return !noActions && favoritesHelper != null && word.isWord() && !word.isLocked() && item != null;
  }

  /**
   * Either bar may be absent depending on the host, so both are checked.
   */
  private void hideSearchKeyboards() {
    if (topBar != null) {
      Keyboard.hide(topBar.searchBar.searchInput);
    }
    if (tabletToolbar != null) {
      Keyboard.hide(tabletToolbar.searchBar.searchInput);
    }
  }

  /**
   * Does nothing when the observer was never registered, as before initialize.
   */
  private void unregisterSettingsObserver() {
    if (settingsObserver != null) {
      SettingsActivity.unregisterObserver(settingsObserver);
    }
  }

  /**
   * One observer watches font, catalog, view, article and display settings. It runs on a Handler
   * of the thread that calls this method.
   */
  private void registerSettingsObserver() {
    settingsObserver = new ContentObserver(new Handler()) {
      @Override
      public void onChange(boolean selfChange) {
        // Only a change made while content is shown marks a reload, and resumeTranslator performs
        // it on the next start.
        needsReload = !isIdle;
      }

      @Override
      public void onChange(boolean selfChange, Uri uri) {
        onChange(selfChange);

        // For catalog changes, the checked flag on the argument item is cleared before that reload
        // reopens it.
        if (CatalogSettings.URI.equals(uri) && arguments != null && arguments.containsKey("item")) {
          ((WordItem) arguments.getSerializable("item")).setChecked(false);
        }
      }
    };

    SettingsFontActivity.registerObserver(settingsObserver);
    CatalogSettings.registerObserver(settingsObserver);
    SettingsMyViewActivity.registerObserver(settingsObserver);
    SettingsActivity.registerObserver(SettingsActivity.ARTICLE_URI, settingsObserver);
    SettingsActivity.registerObserver(SettingsActivity.DISPLAY_URI, settingsObserver);
  }

  /**
   * ShareActivity hosts get the DownloadListener registration, which reports to
   * onDownloadStateChanged; other hosts get the DownloadObserver one, which reports to
   * onDownloadChanged. The cast selects the addListener overload, and unregisterDownloadListener
   * must choose the same way.
   */
  private void registerDownloadListener() {
    if (getActivity() instanceof ShareActivity) {
      ResourceDownloader.getInstance().addListener((DownloadListener) this);
    } else {
      ResourceDownloader.getInstance().addListener((DownloadObserver) this);
    }
  }

  private void unregisterDownloadListener() {
    if (getActivity() instanceof ShareActivity) {
      ResourceDownloader.getInstance().removeListener((DownloadListener) this);
    } else {
      ResourceDownloader.getInstance().removeListener((DownloadObserver) this);
    }
  }

  /**
   * Stops the popup and main translations, whichever exist. It is called before a new translator
   * is built, on back, when closing the popup and when a new item starts loading.
   */
  private void stopTranslator() {
    if (popupTranslation != null) {
      popupTranslation.stop();
    }
    if (translator != null) {
      translator.stop();
    }
  }

  /**
   * Brings the views in line with searchMode. Example: entering search mode closes the search bars
   * and any popup, disables all toolbars, locks the translator and may show the loading view.
   * Leaving it re-enables them, hides the progress and invalidates the menu.
   */
  private void refreshViews() {
    if (searchMode) {
      if (topBar != null) {
        topBar.searchBar.setOpen(false);
      }
      if (tabletToolbar != null) {
        tabletToolbar.searchBar.setOpen(false);
      }
    }

    // A visible popup is closed in both directions.
    if (popupView.getVisibility() == View.VISIBLE) {
      showPopup(null, null, null);
    }

    if (topBar != null) {
      topBar.setDisabled(searchMode);
    }

    if (tabletToolbar != null) {
      tabletToolbar.setDisabled(searchMode);
    }

    if (bottomToolbar != null) {
      bottomToolbar.setDisabled(searchMode);
    }

    // In search mode the menu is left as it is; onPrepareOptionsMenu greys it out on its next
    // pass.
    if (!searchMode) {
      activity.invalidateOptionsMenu();
    }

    if (translator != null) {
      translator.setLocked(searchMode);
    }

    if (loadingView != null) {
      // The loading view appears only in search mode, and only when branding asks for it.
      loadingView.setVisibility(!searchMode || !Branding.get().showLoadingView() ? View.GONE : View.VISIBLE);

      if (!searchMode) {
        loadingView.findViewById(R.id.progress).setVisibility(View.GONE);
      }
    }

    if (callbacks != null) {
      callbacks.onSearchModeChanged(searchMode);
    }
  }

  /**
   * Creates the main translator with the lookup's cache, binds it to the lookup and installs the
   * listener that decides when a loaded entry counts as shown.
   */
  private void createTranslatorListenerAndBind() {
    translator = createTranslatorWithCache();
    translationController.setTranslation(translator);

    translator.init();

    translator.setListener(new Translation.Listener() {
      // handled makes showItem run once per load. shownItem is the item whose load started; it is
      // compared by identity, so timers from an older load do nothing.
      private boolean handled;
      private WordItem shownItem;
      private final long delay;

      {
        // 1111 ms. The early check runs after delay / 4, which integer division makes 277 ms.
        delay = 1111L;
      }

      private void showItem() {
        // Runs on document ready or on the timeout, whichever comes first, and only if the same
        // item is still current.
        if (!handled && shownItem == translator.getItem()) {
          handled = true;

          final Bundle flags = new Bundle();

          if (arguments.containsKey("flags")) {
            flags.putBundle("flags", arguments.getBundle("flags"));
          }

          // Arguments are rebuilt from the item actually shown, keeping the flags, so a later
          // reload reopens this entry rather than the original request.
          arguments = ContainerUtils.createItemArgs(shownItem, flags);
          notifyItemShown(shownItem);

          if (topBar != null) {
            topBar.attach();
            topBar.navBar.update(translator.canGoBack(), translator.canGoForward());
          }

          if (wordTabs != null) {
            wordTabs.update();
          }

          updateHideBlockState();

          // setSearchMode(false) returns true only when it changed the mode, and in that case it
          // has already run refreshViews. Otherwise refreshViews runs here, so it runs exactly
          // once either way.
          if (!setSearchMode(false)) {
            refreshViews();
          }
        }
      }

      @Override
      public boolean isActive() {
        // Gates the timers and onDocumentReady: nothing is shown after markDestroyed, while idle,
        // or once the activity finishes.
        return !destroyed && !isIdle && !activity.isFinishing();
      }

      @Override
      public void onLoadStarted() {
        handled = false;
        // Reset for each load so the new item can be shown even if the previous one was.
        shownItem = translator.getItem();

        // Show progress if translation load hangs
        handler.postDelayed(new Runnable() {
          @Override
          public void run() {
            if (isActive() && shownItem != null && shownItem == translator.getItem()) {
              // The condition assigns skipMenuReset from isServicePage, so a service page gets its
              // menu rebuilt even while search mode is on.
              if (skipMenuReset = shownItem.isServicePage()) {
                activity.invalidateOptionsMenu();
              }

              if (wordTabs != null) {
                wordTabs.update();
              }
            }
          }
        }, delay / 4);

        // Show translation on timeout
        handler.postDelayed(new Runnable() {
          @Override
          public void run() {
            if (isActive() && shownItem == translator.getItem()) {
              // Shows the item after the full delay even if the document never reports ready.
              showItem();
            }
          }
        }, delay);
      }

      @Override
      public void onDocumentReady() {
        if (isActive()) {
          showItem();
        }
      }

      @Override
      public void onLoadFailed() {
        Keyboard.hide(getView());

        // A failed load hides the keyboard and switches to search mode, which disables the
        // toolbars and locks the translator.
        setSearchMode(true);
      }
    });
  }

  /**
   * Called on every onStart. It rebinds this translator to the lookup, performs a reload requested
   * by the settings observer and, in TranslationActivity, makes this fragment the lookup listener.
   */
  private void resumeTranslator() {
    translationController.setTranslation(translator);

    // Cleared before showContent so that the reload happens once.
    if (needsReload) {
      needsReload = false;
      showContent(arguments);
    }

    if (isTranslationActivityContext()) {
      translationController.setListener(this);
    }
  }

  /**
   * History arrows need branding permission and at least one direction to go.
   */
  private boolean canShowNavigation() {
    return Branding.get().showHistoryNavigation(activity, false)
        && translator != null && (translator.canGoBack() || translator.canGoForward());
  }

  /**
   * A host-supplied activity class wins; the default is TranslationMorphoActivity. The window id
   * travels as the w extra.
   */
  private Intent createMorphoIntent() {
    Class activityClass = null;
    if (callbacks != null) {
      activityClass = callbacks.getMorphoActivityClass();
    }
    final Class cls = activityClass == null ? TranslationMorphoActivity.class : activityClass;

    return new Intent(activity, cls).putExtra("w", activity.getWindowId());
  }

  private Intent createMorphoIntentWithItem() {
    final Intent intent = createMorphoIntent();

    // With a morphology link in the article, the target opens as an article at the linked list and
    // position. Otherwise the current item opens in morphology mode.
    if (linkIds != null) {
      intent.putExtra("as", TranslationMorphoFragment.Mode.ARTICLE);
      intent.putExtra("item", new WordItem().setWord(translator.getItem().getWord())
          .setListIndex(linkIds.first.intValue()).setPosition(linkIds.second.intValue()));
    } else {
      intent.putExtra("as", TranslationMorphoFragment.Mode.MORPHO);
      intent.putExtra("item", translator.getItem());
    }

    if (callbacks != null) {
      callbacks.prepareIntent(intent);
    }

    return intent;
  }

  /**
   * Only ONE_CARD_FOR_ARTICLE cards are removed here, and only by marking them inactive and
   * saving; other modes do nothing.
   */
  private void removeFlashcard() {
    final Flashcard.Mode cardType = Branding.get().getCardMode(translator.getArticle().getCardSource());
    if (cardType == Flashcard.Mode.ONE_CARD_FOR_ARTICLE) {
      final WordItem item = currentItem();

      final Flashcard oldCard = translationController.getFlashcards().find(item, cardType);
      if (oldCard != null) {
        oldCard.setActive(false);

        translationController.getFlashcards().save();
        activity.invalidateOptionsMenu();
      }
    }
  }

  /**
   * ONE_CARD_FOR_ARTICLE stores or reactivates a single card at once. Other modes put a card built
   * from the article's card source into the store's pendingCard, folded into an existing card when
   * one is found, and let the user finish it in a popup or an activity.
   */
  private void addFlashcard() {
    final WordItem item = currentItem();

    final Flashcard.Mode cardType = Branding.get().getCardMode(translator.getArticle().getCardSource());

    if (cardType == Flashcard.Mode.ONE_CARD_FOR_ARTICLE) {
      // create and add to DB one card for article
      final Flashcard oldCard = translationController.getFlashcards().find(item, cardType);

      if (oldCard == null) {
        final Flashcard newCard = Flashcard.create(item);

        translationController.getFlashcards().add(newCard);
      } else {
        oldCard.setActive(true);
      }

      translationController.getFlashcards().save();
    } else {
      // or add one of article versions to delayed storage and show form dialog
      final Flashcard newCard = Flashcard.create(item, translator.getArticle().getCardSource());

      final Flashcard oldDelayedCard = translationController.getFlashcards().find(item, cardType);

      if (oldDelayedCard != null) {
        // The existing card absorbs the new one through merge and becomes the pending card.
        oldDelayedCard.merge(newCard);

        translationController.getFlashcards().pendingCard = oldDelayedCard;
      } else {
        translationController.getFlashcards().pendingCard = newCard;
      }

      // Tablets with the in-layout toolbar show the adding popup anchored at the flashcard button.
      // Other setups start the adding activity, whose class the host may supply.
      if (Device.isTablet() && tabletToolbar != null) {
        Keyboard.hide(getView());

        new AddCardsPopup(this).show(tabletToolbar.flashcardButton);
      } else {
        final Intent intent = new Intent(activity, callbacks != null ? callbacks.getFlashcardsActivityClass()
            : FCAddingCardsActivity.class).putExtra("w", activity.getWindowId());

        if (callbacks != null) {
          callbacks.prepareIntent(intent);
        }

        activity.startActivity(intent);
      }
    }
    activity.invalidateOptionsMenu();
  }

  /**
   * When favorites need an account, the item is added only after the login dialog confirms;
   * otherwise it is added at once. Both paths refresh the menu so the favorites items are
   * recomputed.
   */
  private void addFavorite() {
    if (Branding.get().favoritesRequireAccount()) {
      new LoginDialog(getActivity(), new LoginDialog.Callback() {
        @Override
        public void onConfirmed() {
          FavouritesActions.add(getActivity(), favoritesHelper, currentItem(), Branding.get().getFavoritesMode());
          activity.invalidateOptionsMenu();
        }

        @Override
        public String getMessage() {
          return LoginDialog.getDefaultMessage();
        }
      }).show();
    } else {
      FavouritesActions.add(getActivity(), favoritesHelper, currentItem(), Branding.get().getFavoritesMode());

      activity.invalidateOptionsMenu();
    }
  }

  /**
   * Opens the first practical pronunciation reference of the current item, if there is one.
   * Tablets use openPractPron; handhelds hand an ordinary article link to the lookup listener.
   */
  private void showPractPron() {
    final List<Dictionary.ArticleRef> practPronIds = translator.getItem().getPractPronRefs();

    if (practPronIds != null && !practPronIds.isEmpty()) {
      final int listId = practPronIds.get(0).listId;
      final int wordIndex = practPronIds.get(0).wordIndex;

      if (Device.isTablet()) {
        translationController.openPractPron(listId, wordIndex);
      } else {
        translationController.getListener().onLinkClicked(
            new LinkRouter.Link(LinkRouter.Type.ARTICLE, listId, wordIndex, null));
      }
    }
  }

  /**
   * Favorite form of the base item behind the shown entry. It is used as the key for favorites and
   * flashcards.
   */
  private WordItem currentItem() {
    return translationController.getFavoriteItem(translationController.getBaseItem(translator.getItem()));
  }

  /**
   * Runs only with promo enabled and the product not purchased. During an active trial outside
   * ShareActivity, the promo banner shows the remaining days and a buy button; otherwise it is
   * hidden.
   */
  private void updateFreeDaysBanner() {
    if (LaunchApplication.isPromoEnabled() && !LaunchApplication.getRegistry().isPurchased()) {
      final LanguageRegistry registry = LaunchApplication.getRegistry();

      if (registry.getTrial().isActive() && !(getActivity() instanceof ShareActivity)) {
        final TextView message = (TextView) promoView.findViewById(R.id.message);
        // Example: 5 days left gives free_days_left with 5. Ten days left, or a negative count,
        // gives the branding message built from the expiry date.
        message.setText(registry.getTrial().getDaysLeft() <= 7 && registry.getTrial().getDaysLeft() >= 0
            ? getString(R.string.free_days_left, new Object[] {Integer.valueOf(registry.getTrial().getDaysLeft())})
            : Branding.get().getTrialMessage(getResources(), registry.getTrial().getExpiry()));
        ViewActions.Typefaces.apply(message, Fonts.getDefault(activity));

        Prices.Label buyLabel = Prices.getBuyLabel(registry);

        // An active promotion rewrites the buy label, and a non-default offer replaces the
        // standard buy text.
        if (registry.hasPromotion()) {
          buyLabel = registry.getPromotion().apply(buyLabel);
        }

        ((Button) promoView.findViewById(R.id.buy)).setText(buyLabel.offer == Prices.Offer.DEFAULT
            ? getString(R.string.in_app_buy)
            : buyLabel.offer.text);
        promoView.findViewById(R.id.buy).setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View view) {
            ContainerUtils.initiateBuy((ActionBarActivity) getActivity(), LaunchApplication.getRegistry());
          }
        });

        promoView.setVisibility(View.VISIBLE);

        // The demo banner's buy button gets the same label here, so both banners agree.
        Button buyButton = (Button) demoView.findViewById(R.id.buy);
        buyButton.setText(Branding.get().getBuyButtonText(getActivity(), buyLabel));
        buyButton.setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View view) {
            ContainerUtils.initiateBuy((ActionBarActivity) getActivity(), LaunchApplication.getRegistry());
          }
        });
      } else {
        promoView.setVisibility(View.GONE);
      }
    }
  }

  /**
   * Only with demo enabled. An unlocked item hides the demo view; a locked one fills it with the
   * icon, product name, purchase text and buy and restore buttons, then shows it.
   */
  private void updateDemoBanner() {
    if (LaunchApplication.isDemoEnabled()) {
      final LanguageRegistry registry = LaunchApplication.getRegistry();

      if (!translator.getItem().isLocked()) {
        setToolbarVisibility(View.GONE);
      } else {
        ImageView icon = (ImageView) demoView.findViewById(R.id.icon);

        if (icon != null) {
          icon.setImageResource(registry.getIconResource(getResources(), activity.getPackageName()));

          if (Branding.get().productIconClickable()) {
            icon.setOnClickListener(new View.OnClickListener() {
              @Override
              public void onClick(View v) {
                activity.startActivity(new Intent(activity, ProductActivity.class).putExtra("product_id", registry.id)
                    .putExtra("as_child", true).putExtra("can_restore_purchase", true));
              }
            });
          }
        }

        TextView demoTitle = (TextView) demoView.findViewById(R.id.name);

        if (demoTitle != null) {
          demoTitle.setText(registry.getName("<br/>", true));
        }

        final Typeface typeface = Fonts.getDefault(activity);
        TextView demoDescription1 = (TextView) demoView.findViewById(R.id.message);
        ViewActions.Typefaces.apply(demoDescription1, typeface);

        // message2 is looked up by name because not every layout defines it. A value of 0 means it
        // is absent, and then the single message view gets the full entry text.
        int identifier = getResources().getIdentifier("message2", "id", activity.getPackageName());

        TextView demoDescription2 = null;
        if (identifier != 0) {
          demoDescription2 = (TextView) demoView.findViewById(identifier);
        }
        if (demoDescription2 == null) {
          demoDescription1.setText(Branding.get().getDemoEntryMessage(getActivity()));
        } else {
          demoDescription1.setText(getString(R.string.demo_entry_buy_info_part1, new Object[] {getString(R.string.in_app_buy)}));
          demoDescription2.setText(getString(R.string.demo_entry_buy_info_part2));
          ViewActions.Typefaces.apply(demoDescription2, typeface);
        }

        Branding.get().styleDemoView(demoView);

        final Prices.Label label = Prices.getBuyLabel(registry);
        final Prices.Label buyLabel = registry.hasPromotion() ? registry.getPromotion().apply(label) : label;

        Button buyButton = (Button) demoView.findViewById(R.id.buy);
        buyButton.setText(Branding.get().getBuyButtonText(getActivity(), buyLabel));

        buyButton.setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View v) {
            ContainerUtils.initiateBuy(activity, registry);
          }
        });

        ((Button) demoView.findViewById(R.id.restore)).setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View v) {
            final PurchaseManager.RestoreCallback callback = new PurchaseManager.RestoreCallback() {
              @Override
              public void onRestored() {
                updateDemoBanner();
              }
            };

            // After a restore, the banner is rebuilt from the item's current lock state.
            ContainerUtils.restorePurchases(activity, false, callback);
          }
        });

        setToolbarVisibility(View.VISIBLE);
      }
    }
  }

  /**
   * Derives hideBlockExpanded from the current item. Example: an item with hide blocks, none of
   * them expanded, and the HideBlocks.Mode.Close preference gives true, so expand is offered. Any
   * other mode, or expanded blocks, gives false, so collapse is offered. An item without hide
   * blocks gives null.
   */
  private void updateHideBlockState() {
    final WordItem item = translator.getItem();

    if (item != null) {
      if (!item.hasHideBlocks()) {
        hideBlockExpanded = null;
      } else {
        hideBlockExpanded = !item.hasExpandedBlocks() && Prefs.getHideBlocksMode() == HideBlocks.Mode.Close;
      }
    } else {
      hideBlockExpanded = null;
    }
  }

  /**
   * Reopens the current entry after downloaded resources arrive, but only while content is shown,
   * no load is running and this fragment uses the main lookup. The item is invalidated in the
   * dictionary first so the cached copy is not reused.
   */
  private void reloadAfterDownload() {
    if (!isIdle && !searchMode && translator.getItem() != null
        && translationController == LaunchApplication.getInstance().getMainLookup()) {
      translationController.getDictionary().invalidate(translator.getItem());
      translationController.reopen((WordItem) arguments.getSerializable("item"), translator);
    }
  }

  /**
   * Item used as the spelling store key; see getDisplayItem.
   */
  private WordItem currentItemForSpelling() {
    return getDisplayItem(translator.getItem());
  }

  /**
   * Finds today's entry in list 2 of the main dictionary by a day.month key without leading zeros.
   * Example: 5 March formats as 05.03, becomes the parts 5 and 3, and is looked up as 5.3. The
   * shared dictionary is left with list 0 selected.
   */
  public static WordItem wordOfTheDay() {
    String day = DateFormat.format("dd.MM", new Date()).toString();

    final Dictionary d = LaunchApplication.getInstance().getMainLookup().getDictionary();

    d.selectList(2);

    // split takes a regular expression, so the dot is escaped.
    final String[] parts = day.split("\\.");

    if (parts[0].startsWith("0")) {
      parts[0] = "" + parts[0].charAt(1);
    }

    if (parts[1].startsWith("0")) {
      parts[1] = "" + parts[1].charAt(1);
    }

    int index = d.getGlobalIndex(d.find(parts[0] + "." + parts[1]));
    d.selectList(0);

    return d.getItem(null, index, false, false);
  }

  /**
   * On tablets, onPause uses this to close a popup that shows practical pronunciation, recognised
   * by a script named practical_pronunciation in the popup article. Other popups stay open.
   */
  private void closePractPronPopup() {
    if (popupView.getVisibility() == View.VISIBLE && popupTranslation != null && popupTranslation.getArticle() != null) {
      boolean found = false;

      for (Script script : popupTranslation.getArticle().getScripts()) {
        if (TextUtils.equals(script.name, "practical_pronunciation")) {
          found = true;
          break;
        }
      }

      if (found) {
        stopTranslator();
        showPopup(null, null, null);
      }
    }
  }

  private void hideNavigationBar() {
    if (topBar != null) {
      topBar.navBar.rootView.setVisibility(View.GONE);
    }
  }

  /**
   * Closes and hides both search bars.
   */
  private void resetSearchBars() {
    if (topBar != null) {
      topBar.searchBar.setOpen(false);
      topBar.searchBar.setSearchHidden(true);
    }

    if (tabletToolbar != null) {
      tabletToolbar.searchBar.setOpen(false);
      tabletToolbar.searchBar.setSearchHidden(true);
    }
  }

  /**
   * Like createMorphoIntentWithItem, but for a clicked link: always article mode, at the link's
   * list and word index.
   */
  private Intent createMorphoIntentForLink(LinkRouter.Link link) {
    final Intent intent = createMorphoIntent();

    intent.putExtra("as", TranslationMorphoFragment.Mode.ARTICLE);
    intent.putExtra("item", new WordItem().setWord(translator.getItem().getWord()).setListIndex(link.listId)
        .setPosition(link.wordIndex));

    if (callbacks != null) {
      callbacks.prepareIntent(intent);
    }

    return intent;
  }

  /**
   * Precondition: the page message describes exactly one switch. Any other count throws
   * UnsupportedOperationException out of the script-message handler.
   */
  private Branding.Switch getSingleSwitch(JSONObject jsonData) {
    final List<Branding.Switch> switches = Branding.get().getSwitches(jsonData);

    if (switches.size() != 1) {
      throw new UnsupportedOperationException("Only one switch supported.");
    }

    return switches.get(0);
  }

  /**
   * Menu update for translation activities. topBar and bottomToolbar are built by initialize
   * whenever isTranslationActivity is true, which is the only case that calls this method, so they
   * are used without null checks.
   */
  private void updateMenuState(Menu menu, boolean noActions) {
    final WordItem word = translator.getItem();

    // Runs when the host keeps empty toolbars or an item is shown. Without callbacks, the first
    // part is false.
    if ((callbacks != null ? !callbacks.hidesEmptyToolbar() : false) || word != null) {
      // Branding picks, per configuration, between action-menu items and the bottom toolbar; the
      // bottom toolbar is hidden when the action menu is used.
      if (Branding.get().useActionMenu(getResources().getConfiguration())) {
        bottomToolbar.rootView.setVisibility(View.GONE);
        // While the top search bar is open, branding may turn all menu actions off.
        final boolean searching = topBar != null && topBar.searchBar.isOpen()
            && Branding.get().hideMenuWhileSearching();

        updateActionMenu(menu, noActions || searching, word);
      } else {
        updateToolbar(bottomToolbar, noActions);
      }

      // The search button is hidden while idle, with actions off, on a locked item, or where
      // branding hides it. History arrows hide while searching or with actions off.
      topBar.searchBar.setSearchHidden(isIdle || noActions || isItemLocked(word)
          || Branding.get().hidesSearch(translator.getItem()));
      topBar.navBar.rootView.setVisibility(noActions || topBar.searchBar.isOpen() ? View.GONE : View.VISIBLE);
    }
  }

  /**
   * Spelling button. Its icon and id are set only for languages in Languages.SPELLING_CODES with
   * audio, while its visibility follows availability and the lock. A disabled spelling entry
   * counts as absent, so the add icon shows for it.
   */
  private void updateSpellingButton(ToolbarButtons buttons, boolean sound) {
    if (Branding.get().spellingEnabled()) {
      final WordItem item = currentItemForSpelling();
      final Language language = Language.fromCode(LanguageCodes.normalize(
          translationController.getLanguageInfo().forList(item.getDictionaryId()).getCode()));

      final boolean available = !(language.code.equals(Language.Chinese.code) && !sound) && hasAudioForItem(item);

      if (Languages.SPELLING_CODES.contains(language.code) && available) {
        final boolean inSpelling = spellingHelper.contains(item) && spellingHelper.isEnabled(item);

        buttons.setSpellingIcon(!inSpelling);

        buttons.spellingButton.setId(inSpelling ? R.id.spelling_del : R.id.spelling_add);
        buttons.spellingButton.setClickable(true);
      }

      buttons.spellingButton.setVisibility(!available || item.isLocked() ? View.GONE : View.VISIBLE);
    } else {
      buttons.spellingButton.setVisibility(View.GONE);
    }
  }

  /**
   * The single & always queries branding. When the button is visible, hideBlockExpanded is
   * non-null and picks the icon and the id.
   */
  private void updateHideBlockVisibility(ToolbarButtons buttons, boolean noActions, WordItem item) {
    final boolean allowed = (!noActions && hideBlockExpanded != null && !item.isLocked())
        & Branding.get().hideBlocksEnabled();

    buttons.hideBlockButton.setVisibility(allowed ? View.VISIBLE : View.GONE);

    if (buttons.hideBlockButton.getVisibility() == View.VISIBLE) {
      buttons.setHideBlockIcon(hideBlockExpanded.booleanValue());

      buttons.hideBlockButton.setId(hideBlockExpanded.booleanValue() ? R.id.hideblock_expand : R.id.hideblock_collapse);
      buttons.hideBlockButton.setClickable(true);
    }
  }

  /**
   * Reads as (canFavorite && mode == 0) ? !contains : canFavorite. In mode 0 the add action shows
   * for items not yet stored and remove shows for stored ones. In any other mode add shows
   * whenever favoriting is allowed, so remove never shows.
   */
  private boolean shouldShowAddFavorite(WordItem item, boolean canFavorite) {
    return canFavorite && Branding.get().getFavoritesMode() == 0 ? !favoritesHelper.contains(item) : canFavorite;
  }

  /**
   * && binds tighter than ||. Sound is therefore available when the article had a single sound
   * link, or when the item has a sound id other than -1 with sound present. Even then it applies
   * only to unlocked words outside service lists, with sound not disabled by branding.
   */
  private boolean shouldShowSound(boolean noActions, WordItem item) {
    return !noActions && (soundIds != null || item.getSoundId() != -1 && item.hasSound()) && item.isWord()
        && !translationController.isServiceList(translationController.getBaseItem(item).getDictionaryId())
        && !Branding.get().soundDisabled() && !item.isLocked();
  }

  /**
   * Sends icon_tablet with this toolbar's name so the page reports the switch state to
   * handleIconTablet, which makes the button visible. Items that cannot have switches are hidden
   * at once, without waiting for that reply.
   */
  private void updateSwitchButton(ToolbarButtons buttons, boolean noActions, WordItem item) {
    translator.sendCommand(buildActionJson("icon_tablet", Boolean.valueOf(noActions), buttons.getToolbarName()));

    if (item.isLocked() || !item.hasSwitchBlocks() || !Branding.get().switchBlocksEnabled()) {
      buttons.switchBlockButton.setVisibility(View.GONE);
    }
  }

  /**
   * Applies a page reply to the toolbar named in its context, tablet or bottom; other names are
   * ignored. The button shows only if actions are on, the item is unlocked, branding allows
   * switches, the item has them and the page marks the switch visible.
   */
  private void handleIconTablet(JSONObject object) {
    boolean expand = false;
    final String name = object.optJSONObject("context").optString("toolbar");

    ToolbarButtons buttons;

    if (name.equals("tablet")) {
      buttons = tabletToolbar;
    } else {
      if (!name.equals("bottom")) {
        return;
      }
      buttons = bottomToolbar;
    }

    final boolean hasSwitches = translator.getItem().hasSwitchBlocks();
    final Boolean locked = translator.getItem().isLocked();
    final boolean allowed = hasSwitches & Branding.get().switchBlocksEnabled();
    final boolean noActions = object.optJSONObject("context").optBoolean("no_actions");
    final Branding.Switch blockSwitch = getSingleSwitch(object);

    buttons.switchBlockButton.setVisibility(!noActions && !locked.booleanValue() && allowed && blockSwitch.visible
        ? View.VISIBLE : View.GONE);

    if (buttons.switchBlockButton.getVisibility() == View.VISIBLE) {
      // The page's icon id decides the action: switchblock_expand means expand, and anything else
      // means collapse.
      if (blockSwitch.iconId == R.id.switchblock_expand) {
        expand = true;
      }

      buttons.setSwitchBlockIcon(expand);
      buttons.switchBlockButton.setId(expand ? R.id.switchblock_expand : R.id.switchblock_collapse);
      buttons.switchBlockButton.setClickable(true);
    }

    buttons.updateVisibility();
  }

  /**
   * Morphology needs actions on, morphology data for the item, availability for the registry, and
   * an unlocked word outside service lists. It also needs either a morphology link in the article
   * or branding support for the item.
   */
  private boolean shouldShowMorpho(boolean noActions, WordItem item) {
    return !noActions && item.hasMorphology() && Features.isMorphoAvailable(LaunchApplication.getRegistry())
        && item.isWord() && !translationController.isServiceList(translationController.getBaseItem(item).getDictionaryId())
        && !item.isLocked() && (linkIds != null || Branding.get().hasMorphoFor(item, translationController));
  }

  private void updateMorphoButton(ToolbarButtons buttons, boolean noActions, WordItem item) {
    buttons.morphoButton.setClickable(true);
    buttons.morphoButton.setVisibility(shouldShowMorpho(noActions, item) ? View.VISIBLE : View.GONE);
  }

  /**
   * With a page reply, recomputes the shared flags; with null, only re-applies the last flags to
   * the options menu. expand stays null when switches are not allowed or the switch is hidden,
   * which turns both items off. optionsMenu must already have been set by onCreateOptionsMenu or
   * onPrepareOptionsMenu.
   */
  private void handleIconsHandheld(JSONObject action) {
    if (action != null) {
      Boolean expand = null;

      final boolean allowed = translator.getItem().hasSwitchBlocks() & Branding.get().switchBlocksEnabled();
      final Branding.Switch blockSwitch = getSingleSwitch(action);

      if (allowed && blockSwitch.visible) {
        expand = blockSwitch.iconId == R.id.switchblock_expand;
      }

      final boolean noActions = action.optJSONObject("context").optBoolean("no_actions");

      switchExpandVisible = !noActions && expand != null && expand;
      switchCollapseVisible = !noActions && expand != null && !expand.booleanValue();
    }

    setItemEnabled(optionsMenu.findItem(R.id.switchblock_collapse), switchCollapseVisible);
    setItemEnabled(optionsMenu.findItem(R.id.switchblock_expand), switchExpandVisible);
  }

  /**
   * Notes are keyed by word index and list index.
   */
  private boolean hasNote(WordItem item) throws SQLException {
    return NotesDatabase.getInstance(getContext()).getNotes().hasNote(item.getWordIndex(), item.getListIndex());
  }

  /**
   * Base rule for the flashcard button: branding enables it, actions are on, the current lookup
   * mode supports flashcards and the item is unlocked.
   */
  private boolean shouldShowFlashcard(boolean noActions, WordItem item) {
    return Branding.get().flashcardsButtonEnabled() && !noActions
        && DictionaryLookup.Mode.current().supportsFlashcards() && !item.isLocked();
  }

  /**
   * Same rule as shouldShowPractPron; skipped when the layout has no such button.
   */
  private void updatePractPronButton(ToolbarButtons buttons, boolean noActions, WordItem item) {
    if (buttons.practPronButton != null) {
      buttons.practPronButton.setClickable(true);
      buttons.practPronButton.setVisibility(!noActions && Branding.get().hasPractPron(item) && item.isWord()
          ? View.VISIBLE : View.GONE);
    }
  }

  /**
   * Handles a page click on the switch. It builds the new switch values, stores them, tells
   * branding, applies them to the page and closes the search bars. Example: enabledStates true,
   * false, true with values holding one entry gives values[0], then the stored value for index 1,
   * then the branding default for index 2.
   */
  private void handleClicked(JSONObject jsonData) {
    final Branding.Switch blockSwitch = getSingleSwitch(jsonData);

    if (blockSwitch.values != null && blockSwitch.enabledStates != null) {
      final JSONArray array = new JSONArray();

      for (int i = 0; i < blockSwitch.enabledStates.length; i++) {
        array.put(blockSwitch.enabledStates[i]
            ? i < blockSwitch.values.length ? blockSwitch.values[i] : Branding.get().getDefaultSwitchValue(i)
            : Prefs.getSwitchValue(i));
      }

      final String newValues = array.toString();

      Prefs.setSwitchValues(newValues);
      Branding.get().onSwitchesChanged();

      // applySwitches hands the new values to the page. Nothing happens when the switch lacks
      // values or enabled states.
      translator.applySwitches(newValues);
      if (topBar != null) {
        topBar.searchBar.setOpen(false);
      }

      if (tabletToolbar != null) {
        tabletToolbar.searchBar.setOpen(false);
      }
    }
  }

  /**
   * Runs a toolbar or menu action for the shown item and returns true when the id was one of them.
   * With no item, nothing runs and false lets the caller pass the id on.
   */
  private boolean handleMenuAction(int id) {
    if (translator.getItem() != null) {
      switch (id) {
        case R.id.pract_pron:
          showPractPron();
          return true;
        case R.id.morpho:
          activity.startActivity(createMorphoIntentWithItem());
          if (topBar != null) {
            topBar.searchBar.setOpen(false);
          }
          if (tabletToolbar != null) {
            tabletToolbar.searchBar.setOpen(false);
          }
          return true;
        case R.id.voice:
          // A single sound link found in the article takes precedence over the item's own sound.
          if (soundIds != null) {
            translationController.playSound(soundIds.first.intValue(), soundIds.second.intValue());
          } else {
            translationController.playSound(translator.getItem());
          }
          return true;
        case R.id.hideblock_expand:
          // The returned preference value goes to setHideBlockExpanded, which expands or collapses
          // and stores the opposite flag for the next button.
          setHideBlockExpanded(Prefs.storeHideBlocksCollapsed(false));
          if (topBar != null) {
            topBar.searchBar.setOpen(false);
          }
          if (tabletToolbar != null) {
            tabletToolbar.searchBar.setOpen(false);
          }
          activity.invalidateOptionsMenu();
          return true;
        case R.id.hideblock_collapse:
          setHideBlockExpanded(Prefs.storeHideBlocksCollapsed(true));
          if (topBar != null) {
            topBar.searchBar.setOpen(false);
          }
          if (tabletToolbar != null) {
            tabletToolbar.searchBar.setOpen(false);
          }
          activity.invalidateOptionsMenu();
          return true;
        case R.id.switchblock_expand:
        case R.id.switchblock_collapse:
          if (Branding.get().showSwitchSettings()) {
            SettingsMyViewFragment.showSwitchHint(activity);
          }
          // The page answers the clicked command with a script message that handleClicked turns
          // into new switch values.
          translator.sendCommand(buildActionJson("clicked", null, null));
          return true;
        case R.id.favorites_add:
          Keyboard.hide(getView());
          addFavorite();
          return true;
        case R.id.favorites_del:
          // Removal exists only in favorites mode 0, matching shouldShowAddFavorite.
          if (Branding.get().getFavoritesMode() == 0) {
            favoritesHelper.remove(currentItem());
            activity.invalidateOptionsMenu();
          }
          return true;
        case R.id.flashcards_add:
          addFlashcard();
          return true;
        case R.id.flashcards_del:
          removeFlashcard();
          return true;
        case R.id.spelling_add: {
          final WordItem item = currentItemForSpelling();
          // A new word is added, and an existing but disabled one is re-enabled, because
          // isInSpelling treats disabled entries as absent.
          if (!spellingHelper.contains(item)) {
            spellingHelper.add(item, false, true);
          } else {
            spellingHelper.enable(item);
          }
          activity.invalidateOptionsMenu();
          return true;
        }
        case R.id.spelling_del: {
          final WordItem item = currentItemForSpelling();
          spellingHelper.remove(item);
          activity.invalidateOptionsMenu();
          return true;
        }
        case R.id.note_no:
        case R.id.note_yes:
          new NoteEditor().open(getActivity(), translator.getItem(), translationController);
          return true;
        default:
          break;
      }
    }

    return false;
  }

  /**
   * False when notes are disabled or the database throws.
   */
  private boolean isNoteSet(WordItem item) {
    boolean noteSet = false;
    try {
      if (Branding.get().notesEnabled()) {
        noteSet = hasNote(item);
      }
    } catch (SQLException e) {
      e.printStackTrace();
    }
    return noteSet;
  }

  /**
   * Returns the sound availability because updateSpellingButton depends on it.
   */
  private boolean updateSoundButton(ToolbarButtons buttons, boolean noActions, WordItem item) {
    buttons.voiceButton.setClickable(true);
    final boolean show = shouldShowSound(noActions, item);
    buttons.voiceButton.setVisibility(show ? View.VISIBLE : View.GONE);
    return show;
  }

  /**
   * Items without a word count as not in the spelling list.
   */
  private boolean isInSpelling(WordItem item) {
    return item.getWord() != null && spellingHelper.contains(item) && spellingHelper.isEnabled(item);
  }

  /**
   * Shows the favorites button, sets its icon and id, and returns the favorite item (null with
   * actions off) for the flashcard lookup. In mode 0 the id follows whether the item is stored; in
   * other modes it is always favorites_add.
   */
  private WordItem updateFavoriteButton(ToolbarButtons buttons, boolean noActions, WordItem word) {
    boolean needAdd = false;
    final WordItem item = !noActions ? translationController.getFavoriteItem(translationController.getBaseItem(word)) : null;

    buttons.favoritesButton.setVisibility(!noActions && favoritesHelper != null && !word.isLocked() && word.isWord()
        && item != null ? View.VISIBLE : View.GONE);

    if (buttons.favoritesButton.getVisibility() == View.VISIBLE) {
      if (Branding.get().getFavoritesMode() == 0) {
        if (!favoritesHelper.contains(item)) {
          needAdd = true;
        }
      } else {
        needAdd = true;
      }

      buttons.setFavoriteIcon(needAdd);

      buttons.favoritesButton.setId(needAdd ? R.id.favorites_add : R.id.favorites_del);
      buttons.favoritesButton.setClickable(true);
    }

    return item;
  }

  /**
   * Spelling audio counts only for languages in SPELLING_CODES whose game resources are available.
   * Availability is judged on the language's catalog dictionary if one exists, and on the language
   * code otherwise. Chinese then needs nothing more; other languages need an audio dictionary
   * whose base has sound for the item.
   */
  private boolean hasAudioForItem(WordItem item) {
    final Language language = item.getDictionary().getLanguage();

    if (Languages.SPELLING_CODES.contains(language.code)) {
      final CatalogDictionary gameDict = LanguageRegistry.findDictionary(LaunchApplication.getRegistry(), language.code);

      // without a separate dictionary the language itself is checked
      if (gameDict == null && GameDictionaries.isAvailable(LaunchApplication.getRegistry(), language.code)
          || gameDict != null && GameDictionaries.isAvailable(LaunchApplication.getRegistry(), gameDict)) {
        if (language.code.equals(Language.Chinese.code)) {
          return true;
        }

        for (AudioDictionary audioDictionary : translationController.getDictionaries().getAudioDictionaries()) {
          if (audioDictionary.getBase() != null && audioDictionary.hasSound(item)) {
            return true;
          }
        }
        return false;
      }
    }
    return false;
  }

  private boolean isItemLocked(WordItem item) {
    return item != null && item.isLocked();
  }

  /**
   * Only translation activities own the action bar title, so only they update it. selectList
   * returns the dictionary for the item's list.
   */
  private void notifyItemShown(WordItem item) {
    if (isTranslationActivity) {
      updateTitle(activity, translationController.getDictionary().selectList(translationController.getListIndex(item)), item);
    }
  }

  /**
   * Makes sure hideBlockExpanded is non-null wherever the hide-block items are granted.
   */
  private boolean canShowHideBlock(boolean noActions) {
    return Branding.get().hideBlocksEnabled() && !noActions && hideBlockExpanded != null;
  }

  /**
   * Applies the state to the page and stores the inverse, because hideBlockExpanded names the
   * action to offer next. Example: expanded true sets the flag to false, so the collapse action is
   * offered.
   */
  private void setHideBlockExpanded(boolean expanded) {
    hideBlockExpanded = !expanded;

    if (expanded) {
      translator.expandBlocks();
    } else {
      translator.collapseBlocks();
    }
  }

  /**
   * initialize needs the fragment view and the activity, so it runs on the first start;
   * resumeTranslator runs on every start.
   */
  @Override
  public void onStart() {
    super.onStart();

    if (!wasStarted) {
      initialize();
      wasStarted = true;
    } else {
      activity.invalidateOptionsMenu();
    }

    resumeTranslator();
  }

  /**
   * Keyboards of open search bars are closed when the fragment leaves the screen.
   */
  @Override
  public void onStop() {
    super.onStop();
    hideSearchKeyboards();
  }

  /**
   * Releases the favorites store, the favorites observer, the login listener, the settings
   * observer, the download listener and the notes database. The translator and the lookup listener
   * are detached only if they still belong to this fragment, so a newer fragment using the same
   * lookup keeps its binding.
   */
  @Override
  public void onDestroy() {
    if (favoritesHelper != null) {
      favoritesHelper.close();
    }
    if (favoritesObserver != null) {
      activity.getContentResolver().unregisterContentObserver(favoritesObserver);
    }
    if (loginListener != null) {
      Branding.get().getLoginManager().removeListener(loginListener);
    }
    if (translationController != null && translationController.getTranslation() == translator) {
      translationController.setTranslation(null);
    }

    unregisterSettingsObserver();
    unregisterDownloadListener();

    if (translationController != null && translationController.getListener() == this) {
      translationController.setListener(null);
    }

    // Pairs with the NotesDatabase.getInstance call in onCreate.
    if (Branding.get().notesEnabled()) {
      NotesDatabase.release();
    }

    super.onDestroy();
  }

  /**
   * Inflates the article layout and looks up the WebView, the no-match view, the popup and the
   * demo and promo views. The toolbars come later, in initialize.
   */
  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    rootView = inflater.inflate(R.layout.translation_view, null);

    webView = (WebView) rootView.findViewById(R.id.web);
    noMatchView = (TextView) rootView.findViewById(R.id.nomatch);
    popupView = rootView.findViewById(R.id.popup);

    TranslationLayout.setup(getActivity(), rootView);
    demoView = rootView.findViewById(R.id.demo);
    promoView = rootView.findViewById(R.id.promo);

    if (WebViewTweaks.isSupported() && WebViewTweaks.isEnabled(getActivity())) {
      WebViewTweaks.apply(getActivity(), webView);
    }

    // No toolbar exists yet, so this only styles the root, the article WebView and the popup
    // WebView.
    updateToolbars();

    return rootView;
  }

  /**
   * Builds the in-layout toolbar. A click on a clickable button becomes a menu item carrying the
   * button's current id, so toolbar and menu clicks share one path. The current id is the swapped
   * one, such as favorites_add or favorites_del.
   */
  protected TabletToolbar createTabletToolbar(View rootView, WebView webView) {
    return new TabletToolbar(activity, rootView.findViewById(R.id.toolbar_tablet), webView, new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        if (v.isClickable()) {
          // The throwaway menu item only carries the id into onOptionsItemSelected.
          onOptionsItemSelected(new com.android.internal.view.menu.ActionMenuItem(activity, 0, v.getId(), 0, 0, null));
        }
      }
    }, toolbarTextProvider);
  }

  /**
   * Maps an item to the form used for spelling. Chinese items are looked up in the Chinese game
   * dictionary by word and alternate word, and the favorite base item is used when the lookup
   * finds nothing. The result is a copy; outside Chinese, Korean and Japanese, its dictionary id
   * is replaced by the value of GameDictionaries.getWordIndex.
   */
  public WordItem getDisplayItem(WordItem item) {
    final String code = item.getDictionary().getLanguage().code;
    WordItem baseItem;

    if (code.equals(Language.Chinese.code)) {
      final Dictionary d = GameDictionaries.getDictionary(code);

      // The candidate order follows the list's alphabet, so the hieroglyph spelling is tried first
      // either way.
      final int index = GameDictionaries.findWord(d,
          d.getAlphabet(item.getDictionaryId()) == JNIEngine.Alphabet.EAlphabet_Chin_Hierogliph
              ? Arrays.asList(new String[] {item.getWord(), item.getAlternateWord()})
              : Arrays.asList(new String[] {item.getAlternateWord(), item.getWord()}),
          true);

      baseItem = index < 0 ? translationController.getFavoriteItem(translationController.getBaseItem(item))
          : d.getItem(null, index, false, false);
    } else {
      baseItem = item;
    }

    // Copied so that changing the dictionary id leaves the original item untouched.
    final WordItem translationItem = baseItem.copy();

    if (!Arrays.asList(new String[] {Language.Chinese.code, Language.Korean.code, Language.Japanese.code}).contains(code)) {
      translationItem.setDictionaryId(GameDictionaries.getWordIndex(translationItem, translationController.getLanguageInfo()));
    }

    return translationItem;
  }

  /**
   * The last path element is the linked word's index in the opened folder, and a non-empty link
   * label replaces the item's label. Protected so that subclasses can build linked items
   * differently.
   */
  protected WordItem createLinkedItem(LinkRouter.Link link, Dictionary dictionary, LinkedList<Integer> path) {
    final WordItem linkItem = dictionary.getItem(null, path.getLast().intValue(), false, true);

    if (!TextUtils.isEmpty(link.label)) {
      linkItem.setLabel(link.label);
    }
    return linkItem;
  }

  /**
   * isTranslationActivity is true for TranslationActivity and for ShareActivity on handhelds. The
   * lookup is chosen per activity, and the options menu is enabled here.
   */
  @Override
  public void onAttach(Activity activity) {
    super.onAttach(activity);

    isTranslationActivity = activity instanceof TranslationActivity
        || activity instanceof ShareActivity && !Device.isTablet();

    this.activity = (ActionBarActivity) activity;
    handler = new Handler();
    translationController = LaunchApplication.getInstance().getLookup(activity);

    visibleMenuIds = new LinkedList<>();

    audioHelper = new AudioHelper(activity);

    setHasOptionsMenu(true);

    // The hardware volume keys adjust the music stream while this activity is in front.
    activity.setVolumeControlStream(AudioManager.STREAM_MUSIC);
  }

  /**
   * Opens the notes database before the fragment is created when notes are enabled; onDestroy
   * releases it.
   */
  @Override
  public void onCreate(Bundle savedInstanceState) {
    if (Branding.get().notesEnabled()) {
      NotesDatabase.getInstance(getContext());
    }

    super.onCreate(savedInstanceState);
  }

  /**
   * Runs only with a live translator, a non-empty menu and a ready lookup. In search mode the
   * previous visible set is kept but disabled, unless skipMenuReset asks for a full update.
   * Otherwise the menu and toolbars are recomputed and the visible ids are recorded for the next
   * search mode.
   */
  @Override
  public void onPrepareOptionsMenu(Menu menu) {
    optionsMenu = menu;

    if (!destroyed && translator != null && !activity.isFinishing() && menu.size() != 0
        && translationController.isReady()) {
      if (searchMode && !skipMenuReset) {
        // disable all items
        final int count = menu.size();
        for (int i = 0; i < count; ++i) {
          final MenuItem item = menu.getItem(i);
          // Example: if back and voice were visible before the load, only those two show during
          // it, both disabled.
          item.setVisible(visibleMenuIds.contains(item.getItemId()));
          item.setEnabled(false);
        }

        if (tabletToolbar != null) {
          tabletToolbar.setDisabled(true);
        }

        if (bottomToolbar != null) {
          bottomToolbar.setDisabled(true);
        }
      } else {
        skipMenuReset = false;

        if (isTranslationActivity) {
          // The flag_no_actions flag in the arguments turns every article action off.
          updateMenuState(menu, hasFlag("flag_no_actions"));
        } else {
          updateNavigationMenu(menu, hasFlag("flag_no_actions"));
        }

        visibleMenuIds.clear();

        final int count = menu.size();

        for (int i = 0; i < count; ++i) {
          final MenuItem item = menu.getItem(i);
          if (item.isVisible()) {
            visibleMenuIds.add(Integer.valueOf(item.getItemId()));
          }
        }
      }
    }
  }

  /**
   * The translation menu is inflated only for translation activities, and the host may pin
   * branding's primary actions to the action bar.
   */
  @Override
  public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
    optionsMenu = menu;

    if (isTranslationActivity) {
      inflater.inflate(R.menu.translation, menu);
      if (callbacks != null && callbacks.showMenuIconsAlways()) {
        for (int i = 0; i < menu.size(); ++i) {
          MenuItem item = menu.getItem(i);
          if (Branding.get().isPrimaryAction(item)) {
            item.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
          }
        }
      }
    }
  }

  /**
   * A flag_title becomes the whole title, with no subtitle, when the entry came from history or
   * favorites or when the list is not a dictionary list. Otherwise branding builds the title and
   * subtitle.
   */
  public void updateTitle(ActionBarActivity activity, Dictionary d, WordItem item) {
    if (hasFlag("flag_title")) {
      String title = arguments.getBundle("flags").getString("flag_title");
      String from = hasFlag("flag_from") ? arguments.getBundle("flags").getString("flag_from") : null;

      if (Arrays.asList(new String[] {HistoryActivity.class.getName(), FavoritesActivity.class.getName()}).contains(from)
          || d.getWordList().getType() != JNIEngine.eWordListType.DICTIONARY) {
        activity.getActionBar().setTitle(title);
        activity.getActionBar().setSubtitle(null);
        return;
      }
    }

    activity.getActionBar().setTitle(Branding.get().getTitle(d, activity));
    activity.getActionBar().setSubtitle(Branding.get().getSubtitle(d, activity, item));
  }

  /**
   * Reloads after a successful download of a sound or picture component of the catalog dictionary
   * stored in the request extras. A newly added language first reloads the sound and picture
   * bases.
   */
  @Override
  public void onDownloadChanged(Downloader task, DownloadObserver.ChangeType type) {
    final CatalogDictionary dictionary = (CatalogDictionary) task.request.extras.get("base");

    if (type == DownloadObserver.ChangeType.STATE && task.status == DownloadStatus.SUCCESSFULL
        && dictionary.hasAny(CatalogDictionary.Component.SOUND, CatalogDictionary.Component.PICT)) {
      if (task.isNewLanguage()) {
        translationController.reloadSoundBases();
        translationController.reloadPictureBases();
      }
      reloadAfterDownload();
    }
  }

  /**
   * Same as onDownloadChanged, for ShareActivity hosts, with the language list reset first when
   * the language is new.
   */
  @Override
  public void onDownloadStateChanged(DownloadEvent event) {
    if (event.type == DownloadObserver.ChangeType.STATE && event.status == DownloadStatus.SUCCESSFULL
        && event.dictionary.hasAny(CatalogDictionary.Component.SOUND, CatalogDictionary.Component.PICT)) {
      if (event.isNewLanguage()) {
        ResourceDownloader.resetLanguages();
        translationController.reloadSoundBases();
        translationController.reloadPictureBases();
      }

      reloadAfterDownload();
    }
  }

  /**
   * Optional; without callbacks, default behavior applies.
   */
  public void setCallbacks(TranslationCallbacks callbacks) {
    this.callbacks = callbacks;
  }

  /**
   * Lets the host refresh the title for another dictionary while an item is shown.
   */
  public void updateTitleForDictionary(Dictionary d) {
    if (translator != null && translator.getItem() != null && isTranslationActivity) {
      updateTitle(activity, d, translator.getItem());
    }
  }

  /**
   * Opens a link target. PATH links open the whole path; other links open the parent folder and
   * require the last index to be within its item count. An ARTICLE link to a non-folder becomes a
   * new item. Anything else goes to ShareActivity or, from other hosts, becomes a pending
   * OPEN_PATH action while this activity finishes with result 1100.
   */
  @Override
  public void onLinkClicked(LinkRouter.Link link) {
    Keyboard.hide(getView());

    final Dictionary dictionary = translationController.getDictionary(link.listId).withDepth(-1);
    final LinkedList<Integer> path = dictionary.getPath(link.wordIndex);

    // Parsed as type == PATH ? openPath(path) : (openPath(parent) && last < count).
    if (link.type == LinkRouter.Type.PATH ? dictionary.openPath(path)
        : dictionary.openPath(path.subList(0, path.size() - 1)) && path.getLast().intValue() < dictionary.getItemCount()) {
      if (link.type == LinkRouter.Type.ARTICLE && !dictionary.isFolder(path.getLast().intValue())) {
        final WordItem currentItem = translator.getItem();

        final WordItem item = createLinkedItem(link, dictionary, path);
        // The new item copies the current item's options. Games are then enabled only outside
        // service and interactive-info lists, and only when the current item is not in game mode.
        item.setOptions(new ItemOptions(currentItem.getOptions()));

        final boolean enableGames = !translationController.getDictionaries().getServiceListIds().contains(link.listId)
            & !translationController.getDictionaries().getListIds(JNIEngine.eWordListType.INTERACTIVE_INFO).contains(link.listId)
            & !currentItem.getOptions().isGameMode();

        item.getOptions().setGamesEnabled(enableGames);

        // Entries in morphology lists open in the morphology activity instead of the article view.
        if (translationController.getDictionaries().getMorphoListIds().contains(item.getDictionaryId())) {
          activity.startActivity(createMorphoIntentForLink(link));
        } else {
          Branding.get().openLinkedItem(translationController, this, item, translator.getItem());
        }
      } else if (activity instanceof ShareActivity) {
        ((ShareActivity) activity).openLink(link);
      } else {
        PendingActions.Action.post(PendingActions.Action.OPEN_PATH, link);
        activity.setResult(1100);
        activity.finish();
      }
    }
  }

  /**
   * Dispatches a page script message by context.action: icons_handheld, icon_tablet or clicked.
   * Other actions are ignored.
   */
  void handleAction(JSONObject action) {
    final String name = action.optJSONObject("context").optString("action");

    if (name.equals("icons_handheld")) {
      handleIconsHandheld(action);
    } else if (name.equals("icon_tablet")) {
      handleIconTablet(action);
    } else if (name.equals("clicked")) {
      handleClicked(action);
    }
  }

  @Override
  public void onPicturesMissing(boolean missing) {
    final LanguageRegistry registry = LaunchApplication.getRegistry();
    final List<CatalogDictionary> dictionaries = registry.getDictionaries(registry.getLanguages(),
        new CatalogDictionary.Component[] {CatalogDictionary.Component.PICT});

    // drop the picture base once its download is missing
    if (!dictionaries.isEmpty()
        && ResourceDownloader.State.MISSED == ResourceDownloader.getInstance().getState(registry, dictionaries.get(0))) {
      // Only the first picture dictionary is examined, and only when its download state is MISSED.
      final String id = dictionaries.get(0).getId();

      final Map<String, PictureBase> bases = translationController.getDictionaries().getPictureBases();
      // The base is closed and dropped from the shared map before the entry reloads.
      if (bases.get(id) != null) {
        bases.get(id).close();
        bases.remove(id);

        reloadAfterDownload();
      }
    }
  }

  /**
   * Back key order while content is shown: close the popup, else close the top search, else close
   * the tablet search, else go back in history if branding allows it. Returns false when nothing
   * consumed the key; in that last case the translators are stopped even then.
   */
  public boolean handleBackKey(int keyCode, KeyEvent event) {
    if (!isIdle && keyCode == KeyEvent.KEYCODE_BACK) {
      if (popupView != null && popupView.getVisibility() == View.VISIBLE) {
        stopTranslator();
        showPopup(null, null, null);
        return true;
      } else if (topBar != null && topBar.searchBar.isOpen()) {
        topBar.searchBar.setOpen(false);
        return true;
      } else if (tabletToolbar != null && tabletToolbar.searchBar.isOpen()) {
        tabletToolbar.searchBar.setOpen(false);
        return true;
      } else {
        stopTranslator();

        if (translator != null && translator.canGoBack() && Branding.get().backNavigatesHistory()) {
          translator.goBack();
          return true;
        }
      }
    }
    return false;
  }

  /**
   * Any selection closes the popup first. Home closes an open top search bar, or stops loading and
   * returns false so that the activity handles navigating up. Back and forward move in history and
   * still reach super.
   */
  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    if (popupView.getVisibility() == View.VISIBLE) {
      showPopup(null, null, null);
    }

    switch (item.getItemId()) {
      case android.R.id.home:
        if (topBar != null && topBar.searchBar.isOpen()) {
          topBar.searchBar.setOpen(false);
          return true;
        }
        stopTranslator();
        return false;
      case R.id.back:
        translator.goBack();
        break;
      case R.id.forward:
        translator.goForward();
        break;
      // Direction only refreshes the menu here.
      case R.id.direction:
        activity.invalidateOptionsMenu();
        break;
      default:
        if (handleMenuAction(item.getItemId())) {
          return true;
        }
        break;
    }

    return super.onOptionsItemSelected(item);
  }

  /**
   * The non-short-circuit | lets both the purchase manager and the billing helper see every
   * result.
   */
  public boolean handleActivityResult(ActionBarActivity container, int requestCode, int resultCode, Intent intent) {
    return PurchaseManager.getInstance().onActivityResult(requestCode, resultCode, intent)
        | BillingHelper.getInstance().onActivityResult(container, requestCode, resultCode, intent);
  }

  /**
   * Decides whether the lookup may open the item itself. A branding condition wins when present.
   * Otherwise, for non-direct links with suggestions on and a valid position, up to 100
   * suggestions are fetched: none, or one unambiguous suggestion, opens the item as an article
   * link right away, while several show a chooser. Both cases return false so the lookup does not
   * open it a second time.
   */
  @Override
  public boolean shouldOpenLink(WordItem item, String link) {
    boolean result = true;
    final ContainerUtils.Condition condition = Branding.get().getOpenCondition(this, item);

    if (condition != null) {
      result = condition.check();

      if (!result) {
        // A refused link leaves search mode, since no article will load.
        setSearchMode(false);
      }
    } else if (!item.isDirectLink() && Branding.get().suggestionsEnabled()) {
      final Dictionary currentDictionary = translationController.getDictionary();

      if (item.getPosition() >= 0) {
        final List<WordItem> suggestions = Branding.get().getSuggestions(currentDictionary, item, 100);

        if (suggestions.isEmpty() || suggestions.size() == 1 && !suggestions.get(0).isAmbiguous()) {
          translationController.getListener().onLinkClicked(
              new LinkRouter.Link(LinkRouter.Type.ARTICLE, item.getListIndex(), item.getWordIndex(), null));
          result = false;
        } else {
          suggestionDialog = new SuggestionDialog(getActivity(), currentDictionary, suggestions, item.getSearchText(),
              new SuggestionDialog.Listener() {
                @Override
                public void onSelected(WordItem selected) {
                  translationController.getListener().onLinkClicked(
                      new LinkRouter.Link(LinkRouter.Type.ARTICLE, selected.getListIndex(), selected.getWordIndex(), null));
                }
              });
          suggestionDialog.show();
          setSearchMode(false);
          result = false;
        }
      }
    }

    return result;
  }

  /**
   * Applies branding styles to the root, both WebViews and the bottom toolbar. It runs on view
   * creation, on resume and on configuration change.
   */
  protected void updateToolbars() {
    Branding.get().styleTranslationView(rootView);
    ViewStyler styler = Branding.get().getViewStyler();

    if (styler != null) {
      styler.style(true, rootView).style(true, webView).style(true, popupView.findViewById(R.id.popup_web));

      if (bottomToolbar != null) {
        styler.style(bottomToolbar.rootView);
      }
    }
  }

  /**
   * Closes and hides the search bars, hides the history arrows and hides the keyboards.
   */
  void hideSearchAndPopups() {
    resetSearchBars();
    hideNavigationBar();
    hideSearchKeyboards();
  }

  /**
   * Precondition: loadingView is set, either by the activity layout or by a subclass.
   */
  protected void setupListeners() {
    registerDownloadListener();

    // The empty click listener makes the loading view clickable, so taps on it do not reach the
    // article below.
    loadingView.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {}
    });

    popupView.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        stopTranslator();
        showPopup(null, null, null);
      }
    });

    // Releasing a touch hides the keyboards at once; scrolling hides them at most once per 200 ms.
    webView.setOnScrollListener(new WebView.OnScrollListener() {
      private long lastTime;
      private final long delay;

      {
        delay = 200L;
      }

      @Override
      public void onTouch(MotionEvent e) {
        if (e.getAction() == MotionEvent.ACTION_UP) {
          hideSearchKeyboards();
        }
      }

      @Override
      public void onScroll(boolean scrolled) {
        if (scrolled) {
          final long time = System.currentTimeMillis();

          // Example: scroll events at relative times 0, 150 and 260 ms hide the keyboards at 0 and
          // 260 only.
          if (time - lastTime >= delay) {
            lastTime = time;

            hideSearchKeyboards();
          }
        }
      }
    });
  }

  /**
   * Swipe is off while idle, with flag_no_swipe_no_running_heads, or on service pages.
   */
  @Override
  public boolean isSwipeEnabled() {
    return !isIdle && !hasFlag("flag_no_swipe_no_running_heads") && !translator.getItem().isServicePage();
  }

  /**
   * Builds the action-bar strip for translation activities, disabling any previous one first. The
   * search bar spans the full width on handhelds in a translation activity.
   */
  protected void createTabletTopBar() {
    if (topBar != null) {
      topBar.setDisabled(true);
    }

    activity.getActionBar().setDisplayShowCustomEnabled(true);

    // The arrows of this strip step the main translator's history.
    topBar = new ToolbarHolder(activity, webView, new NavigationBar.NavigationListener() {
      @Override
      public void onBack() {
        translator.goBack();
      }

      @Override
      public void onForward() {
        translator.goForward();
      }
    }, toolbarTextProvider, !Device.isTablet() && isTranslationActivity);
  }

  /**
   * Main translator callbacks. Those that touch views check destroyed and isFinishing, and those
   * that post work use runOnUiThread.
   */
  protected Translation createTranslatorWithCache() {
    stopTranslator();

    return new Translation(activity, translationController, webView, false, translationController.getCache()) {
      @Override
      public void onMenuInvalidated() {
        // Checked again inside the runnable because the fragment may be destroyed, or the activity
        // may finish, before it runs.
        if (TranslationFragment.this.activity != null && !TranslationFragment.this.destroyed
            && !TranslationFragment.this.activity.isFinishing()) {
          TranslationFragment.this.activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
              if (!TranslationFragment.this.destroyed && !TranslationFragment.this.activity.isFinishing()) {
                TranslationFragment.this.activity.invalidateOptionsMenu();
              }
            }
          });
        }
      }

      @Override
      public void onError(int errorCode, String errorText) {
        // An error ends search mode and lets the host react, for example NoMatchCallbacks showing
        // the no-match view.
        TranslationFragment.this.setSearchMode(false);

        if (TranslationFragment.this.callbacks != null) {
          TranslationFragment.this.callbacks.onTranslationError(errorCode, errorText);
        }
      }

      @Override
      public void onItemLoading(WordItem item) {
        // Loads are ignored while idle. Otherwise the previous load stops, search mode starts and
        // the progress indicator is scheduled.
        if (!TranslationFragment.this.isIdle) {
          TranslationFragment.this.stopTranslator();
          TranslationFragment.this.setSearchMode(true);

          // The word-of-the-day marker on the swipe page header shows when the loading word equals
          // today's entry.
          if (Branding.get().wordOfDayEnabled()) {
            android.app.Fragment fragment = TranslationFragment.this.activity.getFragmentManager().findFragmentById(R.id.translation_fragment);
            if (fragment instanceof TranslationSwipeFragment) {
              ((TextView) ((TranslationSwipeFragment) fragment).getPager().getCurrentPage().getHeaderView()
                  .findViewById(R.id.header_word_of_day))
                  .setVisibility(item.getWord().equals(TranslationFragment.wordOfTheDay().getWord())
                      ? View.VISIBLE : View.GONE);
            }
          }

          // The loading item is stored as the view's tag. The progress shows after 1111 ms only if
          // search mode is still on and the tag is still the same item, so a quicker load or a
          // newer one cancels it.
          TranslationFragment.this.loadingView.setTag(item);
          TranslationFragment.this.handler.postDelayed(new Runnable() {
            private Object tag = TranslationFragment.this.loadingView.getTag();

            @Override
            public void run() {
              if (TranslationFragment.this.searchMode && TranslationFragment.this.loadingView.getTag() == tag) {
                TranslationFragment.this.loadingView.findViewById(R.id.progress).setVisibility(View.VISIBLE);
              }
            }
          }, 1111L);

          if (TranslationFragment.this.wordTabs != null) {
            TranslationFragment.this.wordTabs.setCurrentItem(item);
          }

          if (TranslationFragment.this.callbacks != null) {
            TranslationFragment.this.callbacks.onItemLoading(item);
          }
        }
      }

      @Override
      public void onPopup(WordItem item, String title, String html, ViewState state) {
        // Popup state is applied after showPopup has created the popup translator.
        TranslationFragment.this.showPopup(item, title, html);

        if (TranslationFragment.this.popupTranslation != null) {
          TranslationFragment.this.popupTranslation.setViewState(state);
        }
      }

      @Override
      public void onArticleReady(final String article, ViewState state) {
        // Both link scans run before the idle check, so soundIds and linkIds follow each ready
        // article.
        if (!TranslationFragment.this.destroyed && !TranslationFragment.this.activity.isFinishing()
            && TranslationFragment.this.translationController.isReady()) {
          // a single sound link in the article
          TranslationFragment.this.soundIds = new Callable<Pair<Integer, Integer>>() {
            public Pair<Integer, Integer> parse() {
              Pair<Integer, Integer> result = null;
              try {
                // Matches one list digit and a numeric id. Example: an article containing
                // sound:/1?id=42 once gives (1, 42); a second sound link makes the result null.
                final Matcher matcher = Pattern.compile("sound:/(\\d)\\?id=(\\d+)").matcher(article);
                if (matcher.find()) {
                  final Pair<Integer, Integer> pair = new Pair<>(Integer.parseInt(matcher.group(1)),
                      Integer.parseInt(matcher.group(2)));
                  if (!matcher.find()) {
                    result = pair;
                  }
                }
              } catch (Exception e) {
                e.printStackTrace();
              }
              return result;
            }

            @Override
            public Pair<Integer, Integer> call() throws Exception {
              return parse();
            }
          }.parse();

          // the first link that points into a morphology list
          TranslationFragment.this.linkIds = new Callable<Pair<Integer, Integer>>() {
            public Pair<Integer, Integer> parse() {
              Pair<Integer, Integer> result = null;
              if (TranslationFragment.this.translationController.getDictionaries().hasMorphoLists()) {
                try {
                  final List<Integer> morphoLists = TranslationFragment.this.translationController.getDictionaries()
                      .getMorphoListIds();
                  // Matches empty anchors whose onclick navigates to link:/list?id=word. Example:
                  // link:/3?id=17 followed by more characters, with 3 a morphology list, gives (3,
                  // 17); links into other lists are skipped.
                  final Matcher matcher = Pattern
                      .compile("<a\\sshdd-onclick=\\\"window\\.location=\\'link:\\/(\\d+)\\?id=(\\d+)\\S+\\'\\\"><\\/a>")
                      .matcher(article);
                  int listId;
                  do {
                    if (!matcher.find()) {
                      return result;
                    }
                    listId = Integer.parseInt(matcher.group(1));
                  } while (!morphoLists.contains(listId));
                  result = new Pair<>(listId, Integer.parseInt(matcher.group(2)));
                } catch (Exception e) {
                  e.printStackTrace();
                }
              }
              return result;
            }

            @Override
            public Pair<Integer, Integer> call() throws Exception {
              return parse();
            }
          }.parse();

          // Banners and article are shown only while content is expected.
          if (!TranslationFragment.this.isIdle) {
            TranslationFragment.this.updateFreeDaysBanner();
            TranslationFragment.this.updateDemoBanner();

            TranslationFragment.this.translator.showArticle(article);
            TranslationFragment.this.translator.setViewState(state);

            if (TranslationFragment.this.callbacks != null) {
              TranslationFragment.this.callbacks.onItemShown(TranslationFragment.this.translator.getItem());
            }
          }
        }
      }

      @Override
      public void onScriptMessage(final JSONObject json) {
        // runOnUiThread moves the handling to the UI thread; the state is checked before posting
        // and again when the runnable runs.
        if (TranslationFragment.this.activity != null && !TranslationFragment.this.activity.isFinishing()
            && !TranslationFragment.this.destroyed && !TranslationFragment.this.isIdle) {
          TranslationFragment.this.activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
              if (!TranslationFragment.this.activity.isFinishing() && !TranslationFragment.this.destroyed
                  && !TranslationFragment.this.isIdle) {
                TranslationFragment.this.handleAction(json);
              }
            }
          });
        }
      }

      @Override
      public View getContentView() {
        return TranslationFragment.this.getView();
      }

      @Override
      public boolean isPreview() {
        return false;
      }

      @Override
      public void onMorphoClick() {
        // In-article morphology and sound controls reuse the menu handling through a synthetic
        // menu item.
        TranslationFragment.this.onOptionsItemSelected(new com.android.internal.view.menu.ActionMenuItem(TranslationFragment.this.activity, 0,
            R.id.morpho, 0, 0, null));
      }

      @Override
      public void onSoundClick() {
        TranslationFragment.this.onOptionsItemSelected(new com.android.internal.view.menu.ActionMenuItem(TranslationFragment.this.activity, 0,
            R.id.voice, 0, 0, null));
      }
    };
  }

  /**
   * Returns the fragment to idle: clears the arguments and tabs, resets the translator and leaves
   * search mode. searchMode is set to true first so that setSearchMode(false) sees a change and
   * runs refreshViews.
   */
  public void resetTranslationState() {
    if (translator != null && !isIdle) {
      arguments = null;
      isIdle = true;

      if (wordTabs != null) {
        wordTabs.clear();
      }

      translator.reset();

      searchMode = true;

      setSearchMode(false);
      skipMenuReset = false;
    }
  }

  boolean isNoMatchVisible() {
    return noMatchView.getVisibility() == View.VISIBLE;
  }

  /**
   * Toggles both search bars outside search mode, closing a visible popup first; always returns
   * true.
   */
  boolean toggleSearch() {
    if (!searchMode) {
      if (popupView.getVisibility() == View.VISIBLE) {
        showPopup(null, null, null);
      }

      if (topBar != null) {
        topBar.searchBar.setOpen(!topBar.searchBar.isOpen());
      }

      if (tabletToolbar != null) {
        tabletToolbar.searchBar.setOpen(!tabletToolbar.searchBar.isOpen());
      }
    }

    return true;
  }

  public WordItem currentArgumentItem() {
    return arguments != null && arguments.containsKey("item") ? (WordItem) arguments.get("item") : null;
  }

  /**
   * In game mode, reloads the content when the word or the translation of the article pair is
   * missing from favorites under the pair key. Requires arguments that hold an item.
   */
  public void refreshSoundState() {
    if (currentArgumentItem().getOptions().isGameMode()) {
      final ArticlePair pairInfo = translator.getArticle().getPair();

      if (pairInfo != null) {
        final Pair pair = pairInfo.getPair();

        if (pair != null) {
          final boolean wordStored = favoritesHelper.contains((WordItem) pair.first, pairInfo.getKey());
          final boolean translationStored = favoritesHelper.contains((WordItem) pair.second, pairInfo.getKey());

          if (!wordStored || !translationStored) {
            showContent(arguments);
          }
        }
      }
    }
  }

  /**
   * Requires topBar, so it is meant for translation activities.
   */
  public void refreshTranslatorNavigation() {
    translator.refreshHistory();
    topBar.navBar.update(translator.canGoBack(), translator.canGoForward());
  }

  /**
   * One-time setup on the first onStart, in this order: loading view, favorites store and
   * observers, settings observer, toolbars, translator, then content and listeners. showContent
   * needs the translator, and the translator listener updates the toolbars.
   */
  void initialize() {
    // A loading view in the activity layout replaces one set by a subclass.
    final View loading = activity.findViewById(R.id.loading);
    if (loading != null) {
      loadingView = loading;
    }
    if (loadingView != null) {
      loadingView.setVisibility(View.GONE);
      loadingView.findViewById(R.id.progress).setVisibility(View.GONE);
    }

    // Opened here and closed in onDestroy.
    favoritesHelper = new FavouritesStore(activity.getApplicationContext());
    favoritesHelper.open();

    // we need to refresh menus for changes of favorites
    if (Branding.get().favoritesRequireAccount()) {
      Branding.get().getLoginManager().addListener(loginListener = new LoginListener() {
        @Override
        public void onProgress(int state, int error) {}

        @Override
        public void onFinished(boolean success) {
          // The login listener removes itself after the first finish and only then starts watching
          // favorites, so from then on every store change refreshes the menu.
          Branding.get().getLoginManager().removeListener(this);

          activity.invalidateOptionsMenu();
          activity.getContentResolver().registerContentObserver(favoritesHelper.uri, false,
              favoritesObserver = new ContentObserver(new Handler()) {
                @Override
                public void onChange(boolean selfChange) {
                  activity.invalidateOptionsMenu();
                }
              });
        }
      });
    } else {
      activity.getContentResolver().registerContentObserver(favoritesHelper.uri, false,
          favoritesObserver = new ContentObserver(new Handler()) {
            @Override
            public void onChange(boolean selfChange) {
              activity.invalidateOptionsMenu();
            }
          });
    }

    registerSettingsObserver();

    // Translation activities get the action-bar strip and the bottom toolbar; other hosts get the
    // in-layout toolbar.
    if (isTranslationActivity) {
      activity.getActionBar().setCustomView(null);
      createTabletTopBar();

      View toolbarView = activity.findViewById(R.id.toolbar_handheld_bottom);

      if (Branding.get().getViewStyler() != null) {
        Branding.get().getViewStyler().style(toolbarView);
      }

      // Clicks on clickable buttons become menu items carrying the button's current id, as on the
      // in-layout toolbar.
      bottomToolbar = new BottomToolbar(activity, toolbarView, webView, new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          if (v.isClickable()) {
            onOptionsItemSelected(new com.android.internal.view.menu.ActionMenuItem(activity, 0, v.getId(), 0, 0, null));
          }
        }
      }, new NavigationBar.NavigationListener() {
        @Override
        public void onBack() {
          translator.goBack();
        }

        @Override
        public void onForward() {
          translator.goForward();
        }
      });
    } else {
      // getView is available here because initialize runs from onStart.
      tabletToolbar = createTabletToolbar(getView(), webView);
    }

    // The translator is created after the toolbars because its listener updates them.
    createTranslatorListenerAndBind();

    // Arguments given to showContent before initialize are shown now; showContent could not open
    // them then because no translator existed.
    if (arguments != null) {
      showContent(arguments);
    }

    setupListeners();
  }

  @Override
  public void onWordSelected(WordItem item) {}

  /**
   * True when the arguments carry a flags bundle with that key; missing arguments give false.
   */
  boolean hasFlag(String flag) {
    return arguments != null && arguments.containsKey("flags") && arguments.getBundle("flags").containsKey(flag);
  }

  /**
   * Returns true only when the mode changed to false, after running refreshViews; otherwise it
   * returns the current mode. Example: false to true returns false, true to false returns true,
   * true to true returns true, and false to false returns false.
   */
  public boolean setSearchMode(boolean mode) {
    boolean result;
    if (mode == searchMode) {
      result = searchMode;
    } else {
      searchMode = mode;

      refreshViews();

      result = !searchMode;
    }
    return result;
  }

  /**
   * Stores the request and, once a translator exists, opens it according to its RequestType.
   * Before initialize, only the arguments are stored, and initialize shows them later.
   */
  public void showContent(Bundle args) {
    arguments = args;

    if (translator != null) {
      isIdle = false;

      if (wordTabs != null) {
        // Pending tab items are dropped first, so the next WordTabs.update clears the tabs for
        // requests other than ITEMS.
        wordTabs.setItems(null);
      }

      switch ((RequestType) args.getSerializable("type")) {
        case ITEMS: {
          // The tab strip is created on the first multi-item request and reused afterwards;
          // selecting a tab opens its word.
          if (wordTabs == null) {
            wordTabs = new WordTabs(activity, (HorizontalScrollView) getView().findViewById(R.id.tabs),
                new WordTabs.TabSelectionListener() {
                  @Override
                  public void onTabSelected(WordTabs.Tab oldTab, WordTabs.Tab newTab) {
                    translationController.open(newTab.item.word);
                  }
                });
          }

          // A copy, because update clears its pending list after building the tabs.
          final LinkedList<WordItem> items = new LinkedList<>((LinkedList<WordItem>) args.getSerializable("items"));
          wordTabs.setItems(items);

          translationController.open(items.getFirst());
          break;
        }
        // ITEM opens the given item, WORD searches by word, list index and position, and ADD opens
        // by word within the item's dictionary id.
        case ITEM: {
          final WordItem item = (WordItem) args.getSerializable("item");

          translationController.open(item);
          break;
        }
        case WORD: {
          final WordItem item = (WordItem) args.getSerializable("item");

          translationController.searchWord(item.getWord(), item.getListIndex(), item.getPosition(), null);
          break;
        }
        case ADD: {
          final WordItem item = (WordItem) args.getSerializable("item");

          translationController.openByWord(item.getDictionaryId(), item.getWord());
          break;
        }
        default:
          break;
      }
    }
  }

  public void openWord(WordItem item) {
    translationController.openWord(item.getWord(), item.getListIndex(), item.getPosition(), item.getExtra());
  }

  /**
   * The article WebView and the no-match text replace each other.
   */
  void showNoMatch(boolean noMatch) {
    webView.setVisibility(noMatch ? View.GONE : View.VISIBLE);
    noMatchView.setVisibility(!noMatch ? View.GONE : View.VISIBLE);
  }

  boolean isTranslationActivityContext() {
    return activity instanceof TranslationActivity;
  }

  /**
   * The only place where destroyed becomes true; translator callbacks stop touching views
   * afterwards.
   */
  public void markDestroyed() {
    destroyed = true;
  }

  /**
   * Sets the visibility of the demo banner.
   */
  protected void setToolbarVisibility(int visibility) {
    demoView.setVisibility(visibility);
  }

  @Override
  public void onLookupReset() {}

  /**
   * Restyles, restarts audio and opens a new spelling store for this resume, which onPause closes.
   * The hide-block state is recomputed only when the item has hide blocks and none is expanded.
   */
  @Override
  public void onResume() {
    super.onResume();
    updateToolbars();
    audioHelper.start();
    spellingHelper = new SpellingStore(getActivity()).open();
    if (translator != null && hideBlockExpanded != null && translator.getItem() != null
        && !translator.getItem().hasExpandedBlocks()) {
      updateHideBlockState();
    }
  }

  @Override
  public void onPause() {
    super.onPause();
    if (spellingHelper != null) {
      spellingHelper.close();
    }
    audioHelper.stop();
    // On tablets, a practical pronunciation popup is closed when the fragment pauses.
    if (Device.isTablet()) {
      closePractPronPopup();
    }
  }

  /**
   * Passes the new configuration to the search bars and the suggestion dialog, then refreshes the
   * history arrows, the menu and the styling.
   */
  @Override
  public void onConfigurationChanged(Configuration configuration) {
    if (topBar != null) {
      topBar.searchBar.applyConfiguration(configuration);
      topBar.navBar.update(translator.canGoBack(), translator.canGoForward());
    }
    if (tabletToolbar != null) {
      tabletToolbar.searchBar.applyConfiguration(configuration);
    }
    super.onConfigurationChanged(configuration);
    if (suggestionDialog != null) {
      suggestionDialog.onConfigurationChanged(configuration);
    }
    if (activity != null) {
      activity.invalidateOptionsMenu();
    }
    updateToolbars();
  }

  /**
   * Tab strip for ITEMS requests. setItems stores the pending list and the first item; update,
   * called when an item is shown, rebuilds the tabs, selects the tab of the current item, or
   * clears the strip. Example: items a, b and c build three tabs with two separators and select a.
   * Tapping b opens it, onItemLoading makes b current, and the next update selects b's tab.
   */
  private static class WordTabs {
    /**
     * Null means no tab request, non-empty means tabs still to build, and empty means tabs are
     * built and selection follows currentItem.
     */
    private LinkedList<WordItem> pendingItems;
    private WordItem currentItem;
    private Tab selectedTab;
    private ActionBarActivity activity;
    private Handler handler;
    private HorizontalScrollView scrollView;
    private LinearLayout tabContainer;
    private LinkedList<Tab> tabs;
    private TabSelectionListener listener;

    public WordTabs(ActionBarActivity activity, HorizontalScrollView scrollView, TabSelectionListener listener) {
      this.activity = activity;
      this.handler = new Handler();
      this.scrollView = scrollView;
      this.tabContainer = (LinearLayout) scrollView.findViewById(R.id.tabc);
      this.tabs = new LinkedList<>();
      this.listener = listener;
    }

    /**
     * Does nothing when no tab was ever selected.
     */
    private void clear() {
      if (selectedTab != null) {
        selectedTab = null;
        pendingItems = null;
        currentItem = null;
        tabs.clear();
        tabContainer.removeAllViews();
        scrollView.setVisibility(View.GONE);
      }
    }

    private void addTab(TabItem tabItem) {
      final LayoutInflater inflater = LayoutInflater.from(activity);

      // A separator goes before every tab but the first.
      if (!tabs.isEmpty()) {
        inflater.inflate(R.layout.translation_multiple_tab_sep, tabContainer, true);
      }

      final View view = inflater.inflate(R.layout.translation_multiple_tab, tabContainer, false);
      final Tab tab = new Tab(tabItem, view);
      view.setTag(tab);

      ((TextView) view.findViewById(R.id.text)).setText(tab.item.label);

      view.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          final Tab clicked = (Tab) v.getTag();

          // Tapping the selected tab only scrolls it into view.
          if (clicked.view.isSelected()) {
            scrollToTab(clicked);
          } else {
            selectTab(true, clicked);
          }
        }
      });

      tabContainer.addView(view);
      tabs.add(tab);
    }

    /**
     * Asks the scroll view to bring the tab's left part into view, at most the container's width.
     */
    private void scrollToTab(Tab tab) {
      scrollView.requestChildRectangleOnScreen(tab.view,
          new Rect(0, 0, Math.min(tab.view.getWidth(), tabContainer.getWidth()), 0), false);
    }

    private void setCurrentItem(WordItem item) {
      currentItem = item;
    }

    private void setItems(LinkedList<WordItem> items) {
      pendingItems = items;
      currentItem = items == null ? null : items.getFirst();
    }

    /**
     * Selects one tab. The scroll is posted and retried until the visible scroll view has a width,
     * and it is skipped if another tab was selected in the meantime.
     */
    private void selectTab(boolean notify, Tab tab) {
      for (Tab t : tabs) {
        t.view.setSelected(false);
      }

      final Tab oldTab = selectedTab;
      selectedTab = tab;
      selectedTab.view.setSelected(true);
      handler.post(new Runnable() {
        private final Tab tab = selectedTab;

        @Override
        public void run() {
          if (tab == selectedTab) {
            // wait until the scroll view has been laid out
            if (scrollView.getVisibility() == View.VISIBLE && scrollView.getWidth() == 0) {
              handler.post(this);
            } else {
              scrollToTab(selectedTab);
            }
          }
        }
      });

      // notify is true only for user taps, so building or re-selecting tabs does not reopen the
      // word.
      if (notify) {
        listener.onTabSelected(oldTab, selectedTab);
      }
    }

    private void update() {
      if (pendingItems == null) {
        clear();
      } else if (pendingItems.isEmpty()) {
        // Tabs match the current item by list index and word index. No match clears the strip,
        // because the shown item is not one of the tabs.
        for (Tab tab : tabs) {
          if (tab.item.word.getListIndex() == currentItem.getListIndex()
              && tab.item.word.getWordIndex() == currentItem.getWordIndex()) {
            selectTab(false, tab);
            return;
          }
        }

        clear();
      } else {
        // Rebuild: old tabs are removed, one tab is added per pending item with a branding title,
        // the first tab is selected and the strip is shown.
        tabs.clear();
        tabContainer.removeAllViews();

        for (WordItem item : pendingItems) {
          addTab(new TabItem(item, Branding.get().getTabTitle(item, activity, null)));
        }

        pendingItems.clear();

        selectTab(false, tabs.getFirst());

        scrollView.setVisibility(View.VISIBLE);
      }
    }

    private interface TabSelectionListener {
      void onTabSelected(Tab oldTab, Tab newTab);
    }

    private static class Tab {
      private final TabItem item;
      private final View view;

      private Tab(TabItem item, View view) {
        this.item = item;
        this.view = view;
      }
    }

    private static class TabItem {
      private final WordItem word;
      private final CharSequence label;

      private TabItem(WordItem word, CharSequence label) {
        this.word = word;
        this.label = label;
      }
    }
  }

  /**
   * Default answers for hosts: the default flashcard and morphology activities, empty toolbars
   * hidden, flashcards as branding allows, icons not pinned. onItemLoading and onItemShown stay
   * abstract.
   */
  public abstract static class TranslationCallbacksAdapter implements TranslationCallbacks {
    @Override
    public Class getFlashcardsActivityClass() {
      return FCAddingCardsActivity.class;
    }

    @Override
    public boolean hidesEmptyToolbar() {
      return true;
    }

    @Override
    public void onTranslationError(int errorCode, String errorText) {}

    @Override
    public boolean canAddFlashcards() {
      return Branding.get().flashcardsEnabled();
    }

    @Override
    public void onSearchModeChanged(boolean searchMode) {}

    @Override
    public boolean showMenuIconsAlways() {
      return false;
    }

    @Override
    public void prepareIntent(Intent intent) {}

    @Override
    public Class getMorphoActivityClass() {
      return TranslationMorphoActivity.class;
    }
  }

  /** A host's callbacks: the no-match view shows when a word has no entry and hides when an article is shown. */
  public class NoMatchCallbacks extends TranslationCallbacksAdapter {
    @Override
    public void onTranslationError(int errorCode, String errorText) {
      showNoMatch(true);
    }

    @Override
    public void onItemLoading(WordItem item) {}

    @Override
    public void onItemShown(WordItem item) {
      showNoMatch(false);
    }
  }

  public interface TranslationCallbacks {
    Class getFlashcardsActivityClass();

    /**
     * True lets updateToolbar hide the whole bar while nothing is shown.
     */
    boolean hidesEmptyToolbar();

    void onTranslationError(int errorCode, String errorText);

    void onItemLoading(WordItem item);

    /**
     * Final say on flashcard actions, asked only after the fragment's own rules allow them.
     */
    boolean canAddFlashcards();

    /**
     * Called from refreshViews with the current search mode.
     */
    void onSearchModeChanged(boolean searchMode);

    void onItemShown(WordItem item);

    boolean showMenuIconsAlways();

    /**
     * Called on morphology and flashcard intents before they are started.
     */
    void prepareIntent(Intent intent);

    Class getMorphoActivityClass();
  }

  /**
   * Handheld toolbar. It adds direction and launch buttons, which share the click handler and take
   * part in disabling and visibility counting. Its hide-block and switch-block icons use the same
   * drawables.
   */
  static class BottomToolbar extends ToolbarButtons {
    /**
     * Initialized after the base constructor, so rootView is already set.
     */
    View directionButton = (ImageView) findButton(R.id.direction);
    View launchButton;

    private BottomToolbar(ActionBarActivity activity, View rootView, android.webkit.WebView webView,
        View.OnClickListener listener, NavigationBar.NavigationListener navigationListener) {
      super(activity, rootView, webView, listener);

      directionButton.setOnClickListener(listener);
      if (directionButton.getTag() == null) {
        directionButton.setTag(Integer.valueOf(directionButton.getId()));
      }

      launchButton = (ImageView) findButton(R.id.launch);
      launchButton.setOnClickListener(listener);
      if (launchButton.getTag() == null) {
        launchButton.setTag(Integer.valueOf(launchButton.getId()));
      }
    }

    @Override
    protected List<View> getButtons() {
      List<View> views = new ArrayList<>(super.getButtons());
      views.addAll(Arrays.asList(new View[] {directionButton, launchButton}));
      return views;
    }

    @Override
    String getToolbarName() {
      return "bottom";
    }

    @Override
    public void setHideBlockIcon(boolean expand) {
      hideBlockButton.setImageDrawable(LayoutResolver.getDrawable(activity.getResources(),
          expand ? R.drawable.icn_hideblock_expand : R.drawable.icn_hideblock_collapse));
    }

    @Override
    public void hide() {
      rootView.setVisibility(View.GONE);
    }

    @Override
    public void setSwitchBlockIcon(boolean expand) {
      switchBlockButton.setImageDrawable(LayoutResolver.getDrawable(activity.getResources(),
          expand ? R.drawable.icn_hideblock_expand : R.drawable.icn_hideblock_collapse));
    }

    @Override
    public void setFavoriteIcon(boolean add) {
      favoritesButton.setImageDrawable(LayoutResolver.getDrawable(activity.getResources(),
          add ? R.drawable.icn_add_favorites : R.drawable.icn_add_favorites_dis));
    }

    @Override
    public void setFlashcardIcon(boolean add) {
      flashcardButton.setImageDrawable(LayoutResolver.getDrawable(activity.getResources(),
          add ? R.drawable.icn_flashcard_add : R.drawable.icn_flashcard_remove));
    }

    @Override
    public void setSpellingIcon(boolean add) {
      spellingButton.setImageDrawable(LayoutResolver.getDrawable(activity.getResources(),
          add ? R.drawable.spelling_add : R.drawable.spelling_remove));
    }

    @Override
    public void setNoteIcon(boolean noteSet) {
      notesButton.setImageDrawable(LayoutResolver.getDrawable(activity.getResources(),
          noteSet ? R.drawable.toolbar_notes_yes_phone : R.drawable.toolbar_notes_no_phone));
    }
  }

  /**
   * Toolbar inside the fragment layout, with its own search bar.
   */
  static class TabletToolbar extends ToolbarButtons {
    public final SearchBarBase searchBar;

    public TabletToolbar(ActionBarActivity activity, View rootView, android.webkit.WebView webView,
        View.OnClickListener listener, SearchBarBase.TextProvider textProvider) {
      super(activity, rootView, webView, listener);

      // No visibility listener is passed, so opening or closing the bar calls resize, which the
      // search bar classes created here leave empty.
      searchBar = SearchBarFactory.create(activity, (ImageView) rootView.findViewById(R.id.search),
          (ViewGroup) rootView.findViewById(R.id.searchc), webView, null, textProvider);
    }

    @Override
    public void setDisabled(boolean disable) {
      super.setDisabled(disable);
      searchBar.setDisabled(disable);
    }

    @Override
    String getToolbarName() {
      return "tablet";
    }

    @Override
    public void setHideBlockIcon(boolean expand) {
      hideBlockButton.setImageDrawable(LayoutResolver.getDrawable(activity.getResources(),
          expand ? R.drawable.icn_hideblock_expand_tablet : R.drawable.icn_hideblock_collapse_tablet));
    }

    @Override
    public void setSwitchBlockIcon(boolean expand) {
      switchBlockButton.setImageDrawable(LayoutResolver.getDrawable(activity.getResources(),
          expand ? R.drawable.icn_switchblock_expand_tablet : R.drawable.icn_switchblock_collapse_tablet));
    }

    @Override
    public void setFavoriteIcon(boolean add) {
      favoritesButton.setImageDrawable(LayoutResolver.getDrawable(activity.getResources(),
          add ? R.drawable.icn_toolbar_add_favorites : R.drawable.icn_toolbar_add_favorites_already));
    }

    /**
     * A visible search button or an open search keeps the bar shown even with no action buttons.
     */
    @Override
    protected boolean hasVisibleButtons() {
      return super.hasVisibleButtons() || searchBar.searchButton.getVisibility() == View.VISIBLE || searchBar.isOpen();
    }

    @Override
    public void setFlashcardIcon(boolean add) {
      flashcardButton.setImageDrawable(LayoutResolver.getDrawable(activity.getResources(),
          add ? R.drawable.icn_toolbar_flashcard_add : R.drawable.icn_toolbar_flashcard_remove));
    }

    /**
     * Empties the query; updateCounter then hides the counter and disables navigation.
     */
    public void clearSearch() {
      searchBar.clearText();
      searchBar.updateCounter();
    }

    @Override
    public void setSpellingIcon(boolean add) {
      spellingButton.setImageDrawable(LayoutResolver.getDrawable(activity.getResources(),
          add
              ? !Device.isTablet() ? R.drawable.spelling_add : R.drawable.spelling_add_tablet
              : !Device.isTablet() ? R.drawable.spelling_remove : R.drawable.spelling_remove_tablet));
    }

    @Override
    public void setNoteIcon(boolean noteSet) {
      notesButton.setImageDrawable(LayoutResolver.getDrawable(activity.getResources(),
          noteSet ? R.drawable.toolbar_notes_yes_tablet : R.drawable.toolbar_notes_no_tablet));
    }
  }

  /**
   * Common toolbar logic. It looks up the action buttons, gives them one click listener and a tag
   * holding their layout id, and updates the bar's visibility from them. Button ids change at
   * runtime to name the action being offered.
   */
  private abstract static class ToolbarButtons {
    public final ActionBarActivity activity;
    protected final View rootView;
    protected final ImageView morphoButton;
    protected final ImageView hideBlockButton;
    protected final ImageView switchBlockButton;
    protected final ImageView practPronButton;
    protected final ImageView voiceButton;
    protected final ImageView favoritesButton;
    protected final ImageView flashcardButton;
    protected final ImageView spellingButton;
    protected final ImageView notesButton;

    public ToolbarButtons(ActionBarActivity activity, View rootView, android.webkit.WebView webView,
        View.OnClickListener listener) {
      this.activity = activity;
      this.rootView = rootView;

      morphoButton = (ImageView) findButton(R.id.morpho);
      morphoButton.setOnClickListener(listener);
      // The tag keeps the layout id so that findButton can still locate the view after its id is
      // swapped.
      if (morphoButton.getTag() == null) {
        morphoButton.setTag(Integer.valueOf(morphoButton.getId()));
      }

      hideBlockButton = (ImageView) findButton(R.id.hideblock);
      hideBlockButton.setOnClickListener(listener);
      if (hideBlockButton.getTag() == null) {
        hideBlockButton.setTag(Integer.valueOf(hideBlockButton.getId()));
      }

      switchBlockButton = (ImageView) findButton(R.id.switchblock);
      switchBlockButton.setOnClickListener(listener);
      if (switchBlockButton.getTag() == null) {
        switchBlockButton.setTag(Integer.valueOf(switchBlockButton.getId()));
      }

      // Optional in the layouts, so it may be null.
      practPronButton = (ImageView) findButton(R.id.pract_pron);
      if (practPronButton != null) {
        practPronButton.setOnClickListener(listener);
        if (practPronButton.getTag() == null) {
          practPronButton.setTag(Integer.valueOf(practPronButton.getId()));
        }
      }

      voiceButton = (ImageView) findButton(R.id.voice);
      voiceButton.setOnClickListener(listener);
      if (voiceButton.getTag() == null) {
        voiceButton.setTag(Integer.valueOf(voiceButton.getId()));
      }

      favoritesButton = (ImageView) findButton(R.id.favorites);
      favoritesButton.setOnClickListener(listener);
      if (favoritesButton.getTag() == null) {
        favoritesButton.setTag(Integer.valueOf(favoritesButton.getId()));
      }

      flashcardButton = (ImageView) findButton(R.id.add_or_remove_flashcard);
      flashcardButton.setOnClickListener(listener);
      if (flashcardButton.getTag() == null) {
        flashcardButton.setTag(Integer.valueOf(flashcardButton.getId()));
      }

      spellingButton = (ImageView) findButton(R.id.add_or_remove_spelling);
      spellingButton.setOnClickListener(listener);
      if (spellingButton.getTag() == null) {
        spellingButton.setTag(Integer.valueOf(spellingButton.getId()));
      }

      notesButton = (ImageView) findButton(R.id.yes_or_no_notes);
      notesButton.setOnClickListener(listener);
      if (notesButton.getTag() == null) {
        notesButton.setTag(Integer.valueOf(notesButton.getId()));
      }
    }

    <T> T findButton(int id) {
      // Example: after updateFavoriteButton sets favorites_add, a lookup by R.id.favorites finds
      // no view by id and falls back to the tag set in the constructor.
      View view = rootView.findViewById(id);
      // the button id may have been replaced, the tag keeps the original one
      return view == null ? (T) rootView.findViewWithTag(id) : (T) view;
    }

    /**
     * May contain a null practical pronunciation button.
     */
    protected List<View> getButtons() {
      return Arrays.asList(new View[] {morphoButton, hideBlockButton, switchBlockButton, voiceButton, favoritesButton,
          flashcardButton, spellingButton, practPronButton, notesButton});
    }

    /**
     * Disabled buttons stay visible but ignore clicks, because the click handlers check
     * isClickable.
     */
    public void setDisabled(boolean disable) {
      for (View view : getButtons()) {
        if (view != null) {
          view.setClickable(!disable);
        }
      }
    }

    abstract String getToolbarName();

    void setButtonsVisibility(int visibility) {
      for (View view : getButtons()) {
        view.setVisibility(visibility);
      }
    }

    public abstract void setHideBlockIcon(boolean expand);

    public void hide() {
      rootView.setVisibility(View.GONE);
    }

    public abstract void setSwitchBlockIcon(boolean expand);

    public abstract void setFavoriteIcon(boolean add);

    protected boolean hasVisibleButtons() {
      for (View view : getButtons()) {
        if (view != null && view.getVisibility() == View.VISIBLE) {
          return true;
        }
      }
      return false;
    }

    /**
     * The bar shows when any button is visible; otherwise hide runs.
     */
    public void updateVisibility() {
      if (hasVisibleButtons()) {
        rootView.setVisibility(View.VISIBLE);
      } else {
        hide();
      }
    }

    public abstract void setFlashcardIcon(boolean add);

    public abstract void setSpellingIcon(boolean add);

    public abstract void setNoteIcon(boolean noteSet);
  }

  /**
   * Search bar used inside the fragment layout; resize does nothing for it.
   */
  private static class LegacySearchBar extends BaseLegacySearchBar {
    private LegacySearchBar(ActionBarActivity activity, ImageView searchButton, ViewGroup container,
        android.webkit.WebView webView, SearchBarBase.VisibilityListener listener,
        SearchBarBase.TextProvider textProvider) {
      super(activity, searchButton, container, webView, listener, textProvider, false);
    }

    @Override
    void resize(boolean open) {}
  }

  private static class FindSearchBar extends BaseFindSearchBar {
    private FindSearchBar(ActionBarActivity activity, ImageView searchButton, ViewGroup container,
        android.webkit.WebView webView, SearchBarBase.VisibilityListener listener,
        SearchBarBase.TextProvider textProvider) {
      super(activity, searchButton, container, webView, listener, textProvider, false);
    }

    @Override
    void resize(boolean open) {}
  }

  /**
   * Chooses the search implementation by platform level and makes the active marker inside the
   * search box close the bar.
   */
  private static class SearchBarFactory {
    static SearchBarBase create(ActionBarActivity activity, ImageView searchButton, ViewGroup container,
        android.webkit.WebView webView, SearchBarBase.VisibilityListener listener,
        SearchBarBase.TextProvider textProvider) {
      SearchBarBase created;
      // From Jelly Bean on, find runs asynchronously with a FindListener; earlier levels use the
      // synchronous findAll.
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
        created = new FindSearchBar(activity, searchButton, container, webView, listener, textProvider);
      } else {
        created = new LegacySearchBar(activity, searchButton, container, webView, listener, textProvider);
      }

      final SearchBarBase bar = created;
      created.searchBox.findViewById(R.id.active).setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          if (v.isClickable()) {
            bar.setOpen(false);
          }
        }
      });

      return created;
    }
  }

  /**
   * resize places the container in the action bar through SearchBarHelper.resize; it runs only
   * when no visibility listener is set.
   */
  private static class LegacySearchBarWithFlag extends BaseLegacySearchBar {
    private LegacySearchBarWithFlag(ActionBarActivity activity, ImageView searchButton, ViewGroup container,
        android.webkit.WebView webView, SearchBarBase.VisibilityListener listener,
        SearchBarBase.TextProvider textProvider, boolean isTablet) {
      super(activity, searchButton, container, webView, listener, textProvider, isTablet);
    }

    @Override
    void resize(boolean open) {
      SearchBarHelper.resize(this, open);
    }
  }

  private static class FindSearchBarWithFlag extends BaseFindSearchBar {
    private FindSearchBarWithFlag(ActionBarActivity activity, ImageView searchButton, ViewGroup container,
        android.webkit.WebView webView, SearchBarBase.VisibilityListener listener,
        SearchBarBase.TextProvider textProvider, boolean isTablet) {
      super(activity, searchButton, container, webView, listener, textProvider, isTablet);
    }

    @Override
    void resize(boolean open) {
      SearchBarHelper.resize(this, open);
    }
  }

  /**
   * Builds action-bar search bars from the actionbar_in_websearch layout and sizes them.
   */
  private static class SearchBarHelper {
    static View inflateSearchBar(Activity activity) {
      return LayoutInflater.from(activity).inflate(R.layout.actionbar_in_websearch, null);
    }

    static SearchBarBase create(ActionBarActivity activity, android.webkit.WebView webView,
        SearchBarBase.VisibilityListener listener, SearchBarBase.TextProvider textProvider, boolean isTablet) {
      ViewGroup container = (ViewGroup) inflateSearchBar(activity);
      ImageView searchButton = (ImageView) container.findViewById(R.id.search);
      searchButton.setScaleType(ImageView.ScaleType.CENTER);

      return Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN
          ? new FindSearchBarWithFlag(activity, searchButton, container, webView, listener, textProvider, isTablet)
          : new LegacySearchBarWithFlag(activity, searchButton, container, webView, listener, textProvider, isTablet);
    }

    /**
     * Open with isTablet set fills the action bar; open without it is 365 dp wide, converted to
     * pixels, for example 730 px at density 2; closed, the bar wraps its content. All three are
     * right-aligned.
     */
    static void resize(SearchBarBase searchBar, boolean open) {
      if (open) {
        if (searchBar.isTablet) {
          searchBar.activity.getActionBar().setCustomView(searchBar.container, new ActionBar.LayoutParams(
              ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.MATCH_PARENT, Gravity.RIGHT));
        } else {
          searchBar.activity.getActionBar().setCustomView(searchBar.container,
              new ActionBar.LayoutParams((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 365.0F,
                  searchBar.activity.getResources().getDisplayMetrics()), ActionBar.LayoutParams.MATCH_PARENT,
                  Gravity.RIGHT));
        }
      } else {
        searchBar.activity.getActionBar().setCustomView(searchBar.container, new ActionBar.LayoutParams(
            ActionBar.LayoutParams.WRAP_CONTENT, ActionBar.LayoutParams.MATCH_PARENT, Gravity.RIGHT));
      }
    }
  }

  /**
   * Synchronous search: findAll returns the count at once, and the counter is kept by hand.
   */
  private abstract static class BaseLegacySearchBar extends SearchBarBase {
    BaseLegacySearchBar(ActionBarActivity activity, ImageView searchButton, ViewGroup container,
        android.webkit.WebView webView, SearchBarBase.VisibilityListener listener,
        SearchBarBase.TextProvider textProvider, boolean isTablet) {
      super(activity, searchButton, container, webView, listener, textProvider, isTablet);
    }

    @Override
    void performSearch() {
      searchActive = true;

      webView.clearMatches();
      String text = searchInput.getText().toString();

      // Empty text counts zero matches; any match starts the counter at 1.
      matchCount = text.length() == 0 ? 0 : webView.findAll(text);
      matchIndex = matchCount > 0 ? 1 : 0;

      updateCounter();
    }

    /**
     * The first navigation without a search performs it; later ones move and wrap the index.
     * Example with 3 matches: forward from 3 gives 4, which wraps to 1; backward from 1 gives 0,
     * which wraps to 3.
     */
    @Override
    void navigate(boolean forward) {
      if (!searchActive) {
        performSearch();
      } else if (matchCount > 0) {
        webView.findNext(forward);
        matchIndex = (forward ? 1 : -1) + matchIndex;

        if (matchIndex > matchCount) {
          matchIndex = 1;
        }
        if (matchIndex == 0) {
          matchIndex = matchCount;
        }
      }

      updateCounter();
    }
  }

  /**
   * Asynchronous search: results arrive in onFindResultReceived, and navigation stays disabled
   * until they do.
   */
  @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
  private abstract static class BaseFindSearchBar extends SearchBarBase implements android.webkit.WebView.FindListener {
    BaseFindSearchBar(ActionBarActivity activity, ImageView searchButton, ViewGroup container,
        android.webkit.WebView webView, SearchBarBase.VisibilityListener listener,
        SearchBarBase.TextProvider textProvider, boolean isTablet) {
      super(activity, searchButton, container, webView, listener, textProvider, isTablet);
    }

    @Override
    void performSearch() {
      // The listener is attached for each search and detached when the bar closes.
      webView.setFindListener(this);
      searchActive = true;

      webView.clearMatches();
      String text = searchInput.getText().toString();

      if (text.length() > 0) {
        setNavigationEnabled(false);
        webView.findAllAsync(text);
      } else {
        matchCount = 0;
        updateCounter();
      }
    }

    @Override
    void navigate(boolean forward) {
      if (!searchActive) {
        performSearch();
      } else if (matchCount > 0) {
        setNavigationEnabled(false);
        webView.findNext(forward);
      }
    }

    @Override
    public void setOpen(boolean open) {
      super.setOpen(open);

      if (!open) {
        webView.setFindListener(null);
      }
    }

    /**
     * Only final counts are used. The ordinal is 0-based, so ordinal 0 of 5 shows 1/5, and
     * updateCounter re-enables navigation for non-empty text.
     */
    @Override
    public void onFindResultReceived(int activeMatchOrdinal, int numberOfMatches, boolean isDoneCounting) {
      if (isDoneCounting) {
        matchCount = numberOfMatches;
        matchIndex = matchCount > 0 ? activeMatchOrdinal + 1 : 0;

        updateCounter();
      }
    }
  }

  /**
   * Search bar base: a search button that opens the bar and a box with an input, a counter and
   * previous, next and close buttons. Typing searches the WebView at once, and subclasses do the
   * searching and navigation.
   */
  protected abstract static class SearchBarBase {
    /**
     * matchIndex is 1-based, and 0 when there are no matches.
     */
    int matchCount;
    int matchIndex;
    boolean searchActive;
    /**
     * Set once the reflective find-mode call has been made, so it is attempted at most once.
     */
    boolean findIsUp;
    /**
     * The view that had focus before opening; it gets focus back on close.
     */
    private View focusedView;
    final ActionBarActivity activity;
    final View container;
    final android.webkit.WebView webView;
    private final VisibilityListener visibilityListener;
    final TextProvider textProvider;
    final boolean isTablet;
    final ImageView searchButton;
    final View searchBox;
    final SimpleEditText searchInput;
    final TextView counterView;
    final View prevButton;
    final View nextButton;
    final View closeButton;

    private SearchBarBase(ActionBarActivity activity, ImageView searchButton, ViewGroup container,
        android.webkit.WebView webView, VisibilityListener visibilityListener, TextProvider textProvider,
        boolean isTablet) {
      this.activity = activity;
      this.container = container;
      this.webView = webView;
      this.visibilityListener = visibilityListener;
      this.textProvider = textProvider;
      this.isTablet = isTablet;
      this.searchButton = searchButton;

      searchButton.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          if (v.isClickable()) {
            SearchBarBase.this.activity.onSearchRequested();
            setOpen(true);
          }
        }
      });

      // The container may be the box itself or hold it as a child.
      searchBox = container.getId() != R.id.searchc ? this.container.findViewById(R.id.searchc) : container;
      searchInput = (SimpleEditText) searchBox.findViewById(R.id.input);
      // Each edit re-runs the search.
      searchInput.addTextChangedListener(new TextWatcher() {
        @Override
        public void afterTextChanged(Editable s) {
          performSearch();
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {}
      });

      searchInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
        @Override
        public boolean onEditorAction(TextView view, int actionId, KeyEvent event) {
          // Only the Go action is handled, and it is consumed even for empty text, without
          // searching.
          if (actionId != EditorInfo.IME_ACTION_GO) {
            return false;
          }

          if (searchInput.getText().length() > 0) {
            Keyboard.hide(searchInput);
            performSearch();
          }

          return true;
        }
      });

      // Width changes re-fit the hint.
      searchInput.setListener(new SimpleEditText.OnSizeChangedListener() {
        @Override
        public void onSizeChanged(int width, int height, int oldWidth, int oldHeight) {
          SearchBarBase.this.updateHint();
        }
      });

      Fonts.FontInfo font = Branding.get().getSearchFont(false, false);
      if (font != null) {
        ViewActions.Typefaces.apply(searchInput, Fonts.load(activity.getAssets(), font.path));
      }

      // The counter is looked up in the container, not in the box.
      counterView = (TextView) this.container.findViewById(R.id.counter);

      prevButton = searchBox.findViewById(R.id.prev);
      prevButton.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          if (v.isClickable()) {
            navigate(false);
            Keyboard.hide(searchInput);
          }
        }
      });

      nextButton = searchBox.findViewById(R.id.next);
      nextButton.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          if (v.isClickable()) {
            navigate(true);
            Keyboard.hide(searchInput);
          }
        }
      });

      closeButton = searchBox.findViewById(R.id.close);
      closeButton.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          if (v.isClickable()) {
            setOpen(false);
          }
        }
      });
    }

    /**
     * Only on large tablets: landscape uses the maximum search width with weight 1, and portrait
     * uses the full width with weight 0.
     */
    private void applyLayoutConfig(View view, Configuration configuration) {
      if (Device.isLargeTablet()) {
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) view.getLayoutParams();

        if (configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
          params.width = (int) activity.getResources().getDimension(R.dimen.max_search_width);
          params.weight = 1.0F;
        } else {
          params.width = LinearLayout.LayoutParams.MATCH_PARENT;
          params.weight = 0.0F;
        }

        view.setLayoutParams(params);
      }
    }

    private boolean textOverflows(String text) {
      final int availableWidth = searchInput.getWidth() - searchInput.getPaddingLeft() - searchInput.getPaddingRight();
      return Math.ceil(searchInput.getPaint().measureText(text)) > availableWidth;
    }

    /**
     * Drops one character at a time until the hint fits the input's inner width or is empty.
     * Example: a hint measuring 130 px in an input with 100 px of room loses characters until it
     * measures 100 px or less.
     */
    private void updateHint() {
      String hint;
      // shorten the hint until it fits into the input
      for (hint = textProvider.getHint(activity); textOverflows(hint) && hint.length() > 0;
          hint = hint.substring(0, hint.length() - 1)) {
      }
      searchInput.setHint(hint);
    }

    /**
     * Hiding removes both button and box. Unhiding restores only the button, and only when both
     * were hidden, so an open box is left as it is.
     */
    private void setSearchHidden(boolean hidden) {
      if (hidden) {
        searchButton.setVisibility(View.GONE);
        searchBox.setVisibility(View.GONE);
      } else if (searchButton.getVisibility() == View.GONE && searchBox.getVisibility() == View.GONE) {
        searchButton.setVisibility(View.VISIBLE);
      }
    }

    abstract void performSearch();

    public void applyConfiguration(Configuration configuration) {
      applyLayoutConfig(searchBox, configuration);
    }

    abstract void resize(boolean open);

    abstract void navigate(boolean forward);

    /**
     * Open means the box is visible.
     */
    boolean isOpen() {
      return searchBox.getVisibility() == View.VISIBLE;
    }

    /**
     * Shows index/total, such as 2/7, while a search with text is active. It also re-fits the hint
     * and enables navigation only for non-empty text.
     */
    void updateCounter() {
      if (searchActive && searchInput.getText().length() > 0) {
        counterView.setText(matchIndex + "/" + matchCount);
        counterView.setVisibility(View.VISIBLE);
      } else {
        counterView.setVisibility(View.GONE);
      }

      updateHint();
      setNavigationEnabled(searchInput.getText().length() > 0);
    }

    public void setDisabled(boolean disable) {
      searchButton.setClickable(!disable);
      searchInput.setClickable(!disable);
      prevButton.setClickable(!disable);
      nextButton.setClickable(!disable);
      closeButton.setClickable(!disable);
    }

    public void clearText() {
      searchInput.setText("");
    }

    public void setOpen(boolean open) {
      // Acts only when the bar is attached to a parent, not hidden by setSearchHidden, and
      // actually changing state: opening needs a box that is not yet visible, closing a button
      // that is not yet visible.
      if (container.getParent() != null
          && (searchBox.getVisibility() != View.GONE || searchButton.getVisibility() != View.GONE)
          && (!open || searchBox.getVisibility() != View.VISIBLE)
          && (open || searchButton.getVisibility() != View.VISIBLE)) {
        searchButton.setVisibility(open ? View.GONE : View.VISIBLE);
        searchBox.setVisibility(open ? View.VISIBLE : View.GONE);

        applyLayoutConfig(searchBox, activity.getResources().getConfiguration());

        if (!open) {
          Keyboard.hide(searchInput);
        }

        // A visibility listener, as given by ToolbarHolder, takes over resizing; without one, the
        // subclass resize runs.
        if (visibilityListener != null) {
          visibilityListener.onVisibilityChanged(open);
        } else {
          resize(open);
        }

        if (open) {
          if (!findIsUp) {
            findIsUp = true;
            // hidden WebView API that turns on the find mode
            try {
              Method method = android.webkit.WebView.class.getDeclaredMethod("setFindIsUp", boolean.class);
              method.setAccessible(true);
              method.invoke(webView, true);
            } catch (Throwable ignored) {
            }
          }

          updateCounter();

          // The cursor moves to the end and then the whole text is selected, so typing replaces
          // the previous query.
          searchInput.setSelection(searchInput.getText().length());
          searchInput.setSelection(0, searchInput.getText().length());

          focusedView = activity.getCurrentFocus();
          Keyboard.show(searchInput);
        } else {
          // Closing clears highlights and counters, so after reopening the first navigation starts
          // a fresh search.
          webView.clearMatches();

          if (focusedView != null) {
            focusedView.requestFocus();
          }

          matchCount = 0;
          matchIndex = 0;
          searchActive = false;
        }

        // Bars with isTablet set refresh the options menu after each change.
        if (isTablet) {
          activity.invalidateOptionsMenu();
        }
      }
    }

    void setNavigationEnabled(boolean enabled) {
      prevButton.setEnabled(enabled);
      nextButton.setEnabled(enabled);
    }

    interface TextProvider {
      String getHint(Context context);
    }

    interface VisibilityListener {
      void onVisibilityChanged(boolean visible);
    }
  }

  /**
   * History arrows built from the actionbar_in_history layout.
   */
  static class HistoryToolbar extends NavigationBar {
    private HistoryToolbar(ActionBarActivity activity, NavigationBar.NavigationListener listener) {
      super(activity, LayoutInflater.from(activity).inflate(R.layout.actionbar_in_history, null), listener);
    }
  }

  /**
   * Back and forward arrows, each with an active and a disabled image. Only the active images get
   * click handlers, and those check isClickable.
   */
  abstract static class NavigationBar {
    protected final ActionBarActivity activity;
    final View rootView;
    private final ImageView backButton;
    private final ImageView backDisabledButton;
    private final ImageView forwardButton;
    private final ImageView forwardDisabledButton;

    private NavigationBar(ActionBarActivity activity, View rootView, final NavigationListener listener) {
      this.activity = activity;
      this.rootView = rootView;

      backButton = (ImageView) rootView.findViewById(R.id.back);
      backButton.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          if (v.isClickable()) {
            listener.onBack();
          }
        }
      });

      backDisabledButton = (ImageView) rootView.findViewById(R.id.back_dis);

      forwardButton = (ImageView) rootView.findViewById(R.id.forward);
      forwardButton.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          if (v.isClickable()) {
            listener.onForward();
          }
        }
      });

      forwardDisabledButton = (ImageView) rootView.findViewById(R.id.forward_dis);
    }

    public void setDisabled(boolean disable) {
      backButton.setClickable(!disable);
      forwardButton.setClickable(!disable);
    }

    /**
     * Example: canBack true and canForward false show back and the disabled forward. Both false,
     * or branding without history navigation, hide all four images.
     */
    public void update(boolean canBack, boolean canForward) {
      if (!canBack && !canForward || !Branding.get().showHistoryNavigation(activity, false)) {
        backButton.setVisibility(View.GONE);
        backDisabledButton.setVisibility(View.GONE);
        forwardButton.setVisibility(View.GONE);
        forwardDisabledButton.setVisibility(View.GONE);
      } else {
        backButton.setVisibility(canBack ? View.VISIBLE : View.GONE);
        backDisabledButton.setVisibility(!canBack ? View.VISIBLE : View.GONE);
        forwardButton.setVisibility(canForward ? View.VISIBLE : View.GONE);
        forwardDisabledButton.setVisibility(canForward ? View.GONE : View.VISIBLE);
      }
    }

    public interface NavigationListener {
      void onBack();

      void onForward();
    }
  }

  /**
   * Holds a search bar and the history arrows side by side in one container, which is placed as
   * the action bar's custom view.
   */
  protected static class ToolbarHolder {
    public final ActionBarActivity activity;
    public final SearchBarBase searchBar;
    public final NavigationBar navBar;
    private LinearLayout container;

    public ToolbarHolder(ActionBarActivity activity, android.webkit.WebView webView,
        NavigationBar.NavigationListener listener, SearchBarBase.TextProvider textProvider, boolean fullWidth) {
      this.activity = activity;
      // The listener reads navBar only when it is invoked, after the constructor has assigned that
      // field.
      this.searchBar = SearchBarHelper.create(activity, webView, createVisibilityListener(activity, fullWidth),
          textProvider, fullWidth);
      this.navBar = new HistoryToolbar(activity, listener);
      this.container = buildContainer();
    }

    private SearchBarBase.VisibilityListener createVisibilityListener(final ActionBarActivity activity,
        final boolean fullWidth) {
      return new SearchBarBase.VisibilityListener() {
        @Override
        public void onVisibilityChanged(boolean visible) {
          // The arrows hide while searching, and the container widens: full width when fullWidth
          // is set, 365 dp otherwise. When closed, it wraps its content.
          navBar.rootView.setVisibility(visible ? View.GONE : View.VISIBLE);

          if (visible) {
            if (fullWidth) {
              activity.getActionBar().setCustomView(container, new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT,
                  ActionBar.LayoutParams.MATCH_PARENT, Gravity.RIGHT));
            } else {
              activity.getActionBar().setCustomView(container,
                  new ActionBar.LayoutParams((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 365.0F,
                      activity.getResources().getDisplayMetrics()), ActionBar.LayoutParams.MATCH_PARENT,
                      Gravity.RIGHT));
            }
          } else {
            activity.getActionBar().setCustomView(container, new ActionBar.LayoutParams(ActionBar.LayoutParams.WRAP_CONTENT,
                ActionBar.LayoutParams.MATCH_PARENT, Gravity.RIGHT));
          }

          // In translation and share activities with a full-width bar, the home indicator becomes
          // transparent while searching, and the activity restores its action bar on close.
          if (fullWidth && (activity instanceof TranslationActivity || activity instanceof ShareActivity)) {
            if (visible) {
              activity.getActionBar().setHomeAsUpIndicator(R.drawable.transparent);
            } else if (activity instanceof TranslationActivity) {
              ((TranslationActivity) activity).restoreActionBar();
            } else if (activity instanceof ShareActivity) {
              ((ShareActivity) activity).restoreActionBar();
            }
          }
        }
      };
    }

    /**
     * The search bar takes all remaining width (weight 1), and the arrows take their own width.
     */
    private LinearLayout buildContainer() {
      LinearLayout layout = new LinearLayout(activity);
      layout.setOrientation(LinearLayout.HORIZONTAL);
      layout.addView(searchBar.container,
          new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1.0F));
      layout.addView(navBar.rootView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
          LinearLayout.LayoutParams.MATCH_PARENT));
      return layout;
    }

    /**
     * Places the container in the action bar once; later calls find it already attached and do
     * nothing.
     */
    public void attach() {
      if (container.getParent() == null) {
        activity.getActionBar().setCustomView(container, new ActionBar.LayoutParams(ActionBar.LayoutParams.WRAP_CONTENT,
            ActionBar.LayoutParams.MATCH_PARENT, Gravity.RIGHT));
      }
    }

    public void setDisabled(boolean disable) {
      searchBar.setDisabled(disable);
      navBar.setDisabled(disable);
    }
  }

  /**
   * How showContent opens a request: ITEMS as tabs, ITEM directly, WORD by word search, and ADD by
   * word within a dictionary.
   */
  public enum RequestType {
    ITEMS,
    ITEM,
    WORD,
    ADD
  }
}
