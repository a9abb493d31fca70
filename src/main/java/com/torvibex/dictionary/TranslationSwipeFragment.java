package com.torvibex.dictionary;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.duden.container.R;

/**
 * The article screen's page with a header (the word-of-the-day mark) above the article.
 */
public class TranslationSwipeFragment extends android.app.Fragment {

	private final Pager pager = new Pager();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Replaced on each onCreateView; getCurrentPage is null until the view is first created.
		pager.current = new Page(inflater.inflate(R.layout.translation_swipe_page, container, false));
		// The inflated page itself is the fragment's view.
		return pager.current.getHeaderView();
	}

	public Pager getPager() {
		return pager;
	}

	/** The pages of the screen; one is shown. */
	public static class Pager {
		private Page current;

		public Page getCurrentPage() {
			return current;
		}
	}

	public static class Page {
		private final View headerView;

		Page(View headerView) {
			this.headerView = headerView;
		}

		public View getHeaderView() {
			return headerView;
		}
	}
}
