package com.torvibex.dictionary;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.slovoed.core.DictionaryLookup;
import com.slovoed.core.WordItem;
import com.slovoed.translation.Translation;
import com.slovoed.translation.ViewState;
import com.slovoed.widget.WebView;
import com.slovoed.wrappers.engine.JNIEngine;

import org.json.JSONObject;

/**
 * The morphology of a word: an entry of a morphology list (ARTICLE), or every form that leads to the word (MORPHO).
 */
public class TranslationMorphoFragment extends android.app.Fragment {

	public enum Mode {
		ARTICLE, MORPHO
	}

	private WebView webView;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		webView = new WebView(getActivity());
		return webView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// a lookup of its own, bound to this view: its links open here, not in the article screen behind
		final DictionaryLookup lookup = new DictionaryLookup(LaunchApplication.getInstance().getLookup(getActivity()).getDictionary());
		// Only onArticleReady acts. Errors, popups, loading notices and menu changes are dropped
		// on this screen.
		Translation translation = new Translation(getActivity(), lookup, webView, true) {
			@Override
			public void onMenuInvalidated() {
			}

			@Override
			public void onError(int errorCode, String errorText) {
			}

			@Override
			public void onItemLoading(WordItem item) {
			}

			@Override
			public void onPopup(WordItem item, String title, String html, ViewState state) {
			}

			@Override
			public void onArticleReady(String html, ViewState state) {
				showArticle(html);
			}

			@Override
			public void onScriptMessage(JSONObject json) {
			}

			@Override
			public View getContentView() {
				return webView;
			}

			@Override
			public boolean isPreview() {
				return false;
			}
		};
		translation.init();
		lookup.setTranslation(translation);

		WordItem item = (WordItem) getArguments().getSerializable("item");
		// Any other "as", including none, shows the forms list.
		if (getArguments().getSerializable("as") == Mode.ARTICLE) {
			translation.load(item);
		} else {
			translation.showArticle(formsOf(lookup, item));
		}
	}

	/** The articles of the morphology entries that lead to the item, one after the other. */
	private static String formsOf(DictionaryLookup lookup, WordItem item) {
		StringBuilder html = new StringBuilder("<html><body>");
		JNIEngine engine = lookup.getDictionary().getEngine();
		for (int listId : lookup.getDictionaries().getMorphoListIds()) {
			// Only morphology lists in the same language as the item's list are searched.
			if (engine.getList(listId).language.equals(engine.getList(item.getListIndex()).language)) {
				for (JNIEngine.Entry entry : engine.getList(listId).entries) {
					// Entries match by position alone, not by list, so the language check above is
					// what keeps out entries aimed at other lists.
					if (entry.target == item.getPosition()) {
						html.append(entry.article);
					}
				}
			}
		}
		// With no matching entries the page is an empty body.
		return html.append("</body></html>").toString();
	}
}
