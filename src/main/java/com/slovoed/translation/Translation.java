package com.slovoed.translation;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebViewClient;

import com.slovoed.core.DictionaryLookup;
import com.slovoed.core.Prefs;
import com.slovoed.core.WordItem;
import com.slovoed.translation.links.LinkRouter;
import com.slovoed.translation.scripts.HideBlocks;
import com.slovoed.translation.scripts.Script;
import com.slovoed.wrappers.engine.JNIEngine;
import com.torvibex.container.SettingsFontActivity;
import com.torvibex.container.SettingsMyViewFragment;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

/**
 * Shows the articles of a lookup in a web view: renders an item's article from the base, keeps the
 * back/forward history, follows the article's links and passes its scripts' messages on.
 */
public abstract class Translation {

	/** The word looked up is not in the list. */
	public static final int ERROR_NOT_FOUND = 1;
	/** The item has no article in the base. */
	public static final int ERROR_NO_ARTICLE = 2;

	/**
	 * Articles load under this address, and onPageFinished reacts only to it. A page cleared under
	 * CLEAR_URL therefore never reports a ready document.
	 */
	private static final String BASE_URL = "shdd:/translation";
	private static final String CLEAR_URL = "shdd:/clear";
	private static final String BRIDGE = "shdd";
	// turns the article's shdd-onclick attributes into clicks
	private static final String HEAD = "<html><head><meta charset=\"utf-8\"><script>document.addEventListener('click',"
			+ "function(e){var a=e.target.closest('[shdd-onclick]');if(a){e.preventDefault();"
			+ "eval(a.getAttribute('shdd-onclick'));}});</script></head><body style=\"font-size:";
	private static final String TAIL = "</body></html>";

	/** Told how the web view gets on with the shown article. */
	public interface Listener {
		boolean isActive();

		void onLoadStarted();

		void onDocumentReady();

		void onLoadFailed();
	}

	/** The article shown for an item. */
	public static class Article {
		private final String html;
		private final List<Script> scripts;

		Article(String html) {
			this.html = html;
			this.scripts = Script.find(html);
		}

		/** What a flashcard of the article is made from: its HTML. */
		public String getCardSource() {
			return html;
		}

		/** The word and translation of a game card; dictionary articles are no pair. */
		public ArticlePair getPair() {
			return null;
		}

		public Iterable<Script> getScripts() {
			return scripts;
		}
	}

	protected final Context context;
	protected final DictionaryLookup lookup;
	protected final android.webkit.WebView webView;
	private final boolean noHistory;
	private final DictionaryLookup.Cache cache;
	private final LinkedList<WordItem> backHistory = new LinkedList<WordItem>();
	private final LinkedList<WordItem> forwardHistory = new LinkedList<WordItem>();
	private WordItem item;
	private Article article;
	private Listener listener;
	private boolean locked;
	private boolean documentPending;

	public Translation(Context context, DictionaryLookup lookup, android.webkit.WebView webView, boolean noHistory) {
		this(context, lookup, webView, noHistory, new DictionaryLookup.Cache());
	}

	public Translation(Context context, DictionaryLookup lookup, android.webkit.WebView webView, boolean noHistory,
			DictionaryLookup.Cache cache) {
		this.context = context;
		this.lookup = lookup;
		this.webView = webView;
		this.noHistory = noHistory;
		this.cache = cache;
	}

	public abstract void onMenuInvalidated();

	public abstract void onError(int errorCode, String errorText);

	public abstract void onItemLoading(WordItem item);

	public abstract void onPopup(WordItem item, String title, String html, ViewState state);

	public abstract void onArticleReady(String html, ViewState state);

	public abstract void onScriptMessage(JSONObject json);

	public abstract View getContentView();

	public abstract boolean isPreview();

	/** An article script asks for the morphology of the word. */
	public void onMorphoClick() {
	}

	/** An article script asks for the sound of the word. */
	public void onSoundClick() {
	}

	/** Binds the web view: settings, link handling and the scripts' message channel. */
	@SuppressLint("AddJavascriptInterface")
	public void init() {
		setupWebView(context, webView);
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(android.webkit.WebView view, String url) {
				return handleUrl(url);
			}

			@Override
			public void onPageFinished(android.webkit.WebView view, String url) {
				// Only a page loaded through showArticle counts. Clearing the flag stops a second
				// finish call from reporting the same page twice.
				if (documentPending && BASE_URL.equals(url)) {
					documentPending = false;
					// An inactive listener is not told, but the pending flag is cleared all the
					// same.
					if (listener != null && listener.isActive()) {
						listener.onDocumentReady();
					}
				}
			}
		});
		// Scripts call shdd.postMessage with JSON text, and bad JSON is printed and dropped. The
		// web view calls this method on its own thread, not the main thread.
		webView.addJavascriptInterface(new Object() {
			@JavascriptInterface
			public void postMessage(String json) {
				try {
					onScriptMessage(new JSONObject(json));
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}, BRIDGE);
	}

	/** Follows a link of the article; true when the web view must not load the address itself. */
	boolean handleUrl(String url) {
		// These two are matched before link parsing, so they still work while locked or in a
		// preview.
		if ("shdd:/morpho".equals(url)) {
			onMorphoClick();
			return true;
		} else if ("shdd:/sound".equals(url)) {
			onSoundClick();
			return true;
		}
		LinkRouter.Link link = LinkRouter.parse(url);
		if (link == null) {
			// Addresses LinkRouter does not know are left for the web view to load.
			return false;
		}
		// Known links are consumed while locked or in a preview, so nothing opens or plays.
		if (locked || isPreview()) {
			return true;
		}
		switch (link.type) {
			case SOUND:
				lookup.playSound(link.listId, link.wordIndex);
				break;
			case POPUP:
				openPopup(lookup.getDictionary().getWordItem(link.listId, link.wordIndex));
				break;
			default:
				// A lookup listener gets every other link. Only without one does an article link
				// open here, and other link types are then ignored.
				if (lookup.getListener() != null) {
					lookup.getListener().onLinkClicked(link);
				} else if (link.type == LinkRouter.Type.ARTICLE) {
					lookup.open(lookup.getDictionary().getWordItem(link.listId, link.wordIndex));
				}
				break;
		}
		return true;
	}

	/** Shows the item, the one shown so far becoming the step back unless it is the same entry. */
	public void load(WordItem item) {
		// With noHistory no step is pushed and no scroll position is saved.
		if (this.item != null && !noHistory) {
			saveViewState();
			// Reloading the same list and position keeps the history, though its scroll position
			// is still saved.
			if (this.item.getListIndex() != item.getListIndex() || this.item.getPosition() != item.getPosition()) {
				backHistory.push(this.item);
				// A new step drops the forward steps, as in a browser.
				forwardHistory.clear();
			}
		}
		show(item);
	}

	/** Renders the item's article and hands it to {@link #onArticleReady}. */
	public void show(WordItem item) {
		this.item = item;
		// Both are told before rendering, so every attempt is announced, failed ones included.
		onItemLoading(item);
		if (listener != null) {
			listener.onLoadStarted();
		}
		String html = render(item);
		if (html == null) {
			article = null;
			if (listener != null) {
				listener.onLoadFailed();
			}
			onError(ERROR_NO_ARTICLE, item.getWord());
		} else {
			article = new Article(html);
			// The item's cached view state goes with the article so the scroll position can be
			// restored.
			onArticleReady(html, cache.get(item));
		}
	}

	/**
	 * The article's page in the font size of the settings, hideable blocks open when the user opened
	 * them or the stored mode opens them; a locked (demo) entry shows only its headword.
	 */
	private String render(WordItem item) {
		JNIEngine.WordList list = lookup.getDictionary().getEngine().getList(item.getListIndex());
		// Out of range gives null, which show reports as ERROR_NO_ARTICLE and refreshHistory uses
		// to drop a step.
		if (list == null || item.getPosition() < 0 || item.getPosition() >= list.entries.size()) {
			return null;
		}
		// The size completes the body style opened in HEAD: a size of 120 gives font-size:120%.
		// Blocks are open when the item was expanded or the stored mode is Open.
		return HEAD + SettingsFontActivity.getFontSize() + "%\">" + (item.isLocked() ? "<p><b>" + item.getWord() + "</b></p>"
				: HideBlocks.apply(myView(list.entries.get(item.getPosition()).article),
				item.hasExpandedBlocks() || Prefs.getHideBlocksMode() == HideBlocks.Mode.Open)) + TAIL;
	}

	/** The article without its blocks (tags marked thematic="id") whose thematic id My View turned off. */
	private static String myView(String html) {
		// the lookahead spares the blocks whose id is among the enabled ones
		return html.replaceAll("<(\\w+)[^>]* thematic=\"(?!(" + TextUtils.join("|", SettingsMyViewFragment.enabledIds())
				+ ")\")\\d+\"[^>]*>.*?</\\1>", "");
	}

	/** Shows the entry's article in a popup over the shown one. */
	public void openPopup(WordItem popupItem) {
		String html = render(popupItem);
		if (html != null) {
			onPopup(popupItem, popupItem.getWord(), html, cache.get(popupItem));
		}
	}

	public void showArticle(String html) {
		// Set before loading so that this page's onPageFinished reports the document ready.
		documentPending = true;
		webView.loadDataWithBaseURL(BASE_URL, html, "text/html", "utf-8", null);
	}

	public void setViewState(ViewState state) {
		if (state != null) {
			webView.scrollTo(state.scrollX, state.scrollY);
		}
	}

	private void saveViewState() {
		// Stored for the item leaving the view, so that showing it again can restore its scroll
		// position.
		cache.put(item, new ViewState(webView.getScrollX(), webView.getScrollY()));
	}

	public void setLocked(boolean locked) {
		this.locked = locked;
	}

	public void setListener(Listener listener) {
		this.listener = listener;
	}

	public WordItem getItem() {
		return item;
	}

	public Article getArticle() {
		return article;
	}

	public void stop() {
		webView.stopLoading();
	}

	/** Forgets the shown article and its history and clears the view. */
	public void reset() {
		item = null;
		article = null;
		backHistory.clear();
		forwardHistory.clear();
		// Loaded under CLEAR_URL so that onPageFinished does not take the blank page for an
		// article.
		webView.loadDataWithBaseURL(CLEAR_URL, "", "text/html", "utf-8", null);
	}

	public boolean canGoBack() {
		return !backHistory.isEmpty();
	}

	public boolean canGoForward() {
		return !forwardHistory.isEmpty();
	}

	public void goBack() {
		if (canGoBack()) {
			saveViewState();
			// The scroll position is saved first, then the shown item moves onto the other stack.
			// show itself never changes the history.
			forwardHistory.push(item);
			show(backHistory.pop());
		}
	}

	public void goForward() {
		if (canGoForward()) {
			saveViewState();
			backHistory.push(item);
			show(forwardHistory.pop());
		}
	}

	/** Drops the history steps whose entries are no longer in the base. */
	public void refreshHistory() {
		for (List<WordItem> history : new List[] {backHistory, forwardHistory}) {
			for (Iterator<WordItem> i = history.iterator(); i.hasNext();) {
				// Steps whose rendering fails are dropped, such as entries now past the end of
				// their list. A locked entry still renders, so it stays.
				if (render(i.next()) == null) {
					i.remove();
				}
			}
		}
	}

	/** Sends a JSON command to the article's scripts; they answer through {@link #onScriptMessage}. */
	public void sendCommand(String json) {
		// The JSON is inserted into the script as it stands, so it must be a valid expression.
		// When the page defines no handler, the guard makes the call do nothing.
		webView.evaluateJavascript("window.shddCommand && shddCommand(" + json + ")", null);
	}

	/** Applies the switch values (a JSON array) to the article's switchable blocks. */
	public void applySwitches(String json) {
		webView.evaluateJavascript("window.shddApplySwitches && shddApplySwitches(" + json + ")", null);
	}

	public void expandBlocks() {
		setBlocksExpanded(true);
	}

	public void collapseBlocks() {
		setBlocksExpanded(false);
	}

	private void setBlocksExpanded(boolean expanded) {
		if (item != null) {
			// Stored on the item first because render reads hasExpandedBlocks. The new page goes
			// straight to the web view, without onArticleReady.
			item.setExpandedBlocks(expanded);
			String html = render(item);
			if (html != null) {
				article = new Article(html);
				showArticle(html);
			}
		}
	}

	/** Detaches the web view from any article view it served. */
	public static void resetWebView(Context context, android.webkit.WebView view) {
		view.stopLoading();
		view.clearMatches();
		// A plain client with no bridge, so the view no longer calls back into any Translation.
		view.setWebViewClient(new WebViewClient());
		view.removeJavascriptInterface(BRIDGE);
	}

	@SuppressLint("SetJavaScriptEnabled")
	public static void setupWebView(Context context, android.webkit.WebView view) {
		WebSettings settings = view.getSettings();
		// Needed by the click script in HEAD and by the shdd bridge.
		settings.setJavaScriptEnabled(true);
		settings.setDefaultTextEncodingName("utf-8");
		settings.setBuiltInZoomControls(false);
	}
}
