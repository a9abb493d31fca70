package com.torvibex.container.products;

import android.content.res.Resources;
import android.util.Pair;

import com.duden.container.R;
import com.slovoed.prefs.Preferences;
import com.torvibex.container.util.LayoutResolver;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeSet;

/**
 * The language pair the catalogue is narrowed to; either side may be all languages. The pair is
 * kept in the preferences.
 */
public class LanguageSelector {

	/**
	 * Saved as either side's code to mean any language. It is also the default when nothing is
	 * saved.
	 */
	public static final String ALL = "_all_languages";
	private static final String FROM_KEY = "catalog_from";
	private static final String TO_KEY = "catalog_to";
	private static final LanguageSelector INSTANCE = new LanguageSelector();

	public static LanguageSelector getInstance() {
		return INSTANCE;
	}

	/** Worth offering when the products come in more than one language pair. */
	public boolean isApplicable(List<LanguageRegistry> products) {
		// The set drops duplicate pairs, so several products of one pair count once. An empty list
		// gives false.
		TreeSet<String> pairs = new TreeSet<String>();
		for (LanguageRegistry product : products) {
			// For example, from "en" and to "de" give the key "en-de".
			pairs.add(product.from + "-" + product.to);
		}
		return pairs.size() > 1;
	}

	public String getFrom() {
		return Preferences.get().getString(FROM_KEY, ALL);
	}

	public String getTo() {
		return Preferences.get().getString(TO_KEY, ALL);
	}

	public void setFrom(String language) {
		Preferences.get().edit().putString(FROM_KEY, language).apply();
	}

	public void setTo(String language) {
		Preferences.get().edit().putString(TO_KEY, language).apply();
	}

	private static boolean matches(String chosen, String language) {
		return ALL.equals(chosen) || chosen.equals(language);
	}

	/** A header row for the pair, then its products, or the "not found" row. */
	public List<LanguageRegistry> filter(List<LanguageRegistry> products) {
		String from = getFrom();
		String to = getTo();
		List<LanguageRegistry> result = new ArrayList<LanguageRegistry>();
		// The header is always row 0. Its from side is null for all languages, while the to side
		// is passed as stored, ALL included.
		result.add(LanguageRegistry.languageItem("lang_results", ALL.equals(from) ? null : from, to));
		for (LanguageRegistry product : products) {
			if (matches(from, product.from) && matches(to, product.to)) {
				result.add(product);
			}
		}
		// Only the header is here, so nothing matched. The list therefore never ends without a
		// second row, even for no products.
		if (result.size() == 1) {
			result.add(LanguageRegistry.languageItem("lang_not_found", null, null));
		}
		return result;
	}

	public static CharSequence getDisplayName(Resources resources, String code) {
		// getIdentifier gives 0 for an unknown code, and getString(0) throws
		// Resources.NotFoundException.
		return resources.getString(ALL.equals(code) ? R.string.lang_all : LayoutResolver.getLanguageNameRes(resources, code));
	}

	/** "All" and each language of the products the mode lets through: code and name resource. */
	public ArrayList<Pair<String, Integer>> getEntries(Resources resources, List<LanguageRegistry> products,
			ProductFilter.FilterMode mode) {
		// The sorted set lists each language once, alphabetically, after the leading "All" entry.
		TreeSet<String> codes = new TreeSet<String>();
		for (LanguageRegistry product : products) {
			if (ProductFilter.accepts(mode, product)) {
				codes.add(product.from);
				codes.add(product.to);
			}
		}
		ArrayList<Pair<String, Integer>> entries = new ArrayList<Pair<String, Integer>>();
		entries.add(new Pair<String, Integer>(ALL, R.string.lang_all));
		for (String code : codes) {
			entries.add(new Pair<String, Integer>(code, LayoutResolver.getLanguageNameRes(resources, code)));
		}
		return entries;
	}
}
