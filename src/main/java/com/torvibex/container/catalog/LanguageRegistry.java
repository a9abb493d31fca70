package com.torvibex.container.catalog;

import android.content.res.Resources;
import android.text.Html;
import android.text.TextUtils;

import com.slovoed.wrappers.engine.JNIEngine;
import com.torvibex.container.Prices;
import com.torvibex.container.products.Component;
import com.torvibex.container.products.ProductRegistry;
import com.torvibex.dictionary.LaunchApplication;
import com.torvibex.security.trial.Trial;
import com.torvibex.stubs.BillingService;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The app's language registry: the product the app is, its language and the languages its base
 * holds.
 */
public class LanguageRegistry {

	/** The product id purchases are recorded under. */
	public final String id;

	/** The app's language. */
	public final String languageCode;

	private final CharSequence title;

	public LanguageRegistry(String id, String languageCode, CharSequence title) {
		this.id = id;
		this.languageCode = languageCode;
		this.title = title;
	}

	public CharSequence getTitle() {
		return title;
	}

	/** The free version is the one not purchased. */
	public boolean isFreeVersion() {
		// Free means the billing service reports no purchase under id.
		return !isPurchased();
	}

	/** The base's dictionary list of the language, or null when the registry holds none. */
	public static JNIEngine.WordList getLanguageData(LanguageRegistry registry, String code) {
		JNIEngine engine = LaunchApplication.getInstance().getMainLookup().getDictionary().getEngine();
		for (int i = 0; i < engine.getListCount(); i++) {
			JNIEngine.WordList list = engine.getList(i);
			// Only DICTIONARY lists count; the first of the language is returned.
			if (list.type == JNIEngine.eWordListType.DICTIONARY && list.language.equals(code)) {
				return list;
			}
		}
		return null;
	}

	/** A special offer on the product's price. */
	public interface Promotion {
		Prices.Label apply(Prices.Label label);
	}

	public boolean isPurchased() {
		return BillingService.isPurchased(id);
	}

	public Trial getTrial() {
		return Trial.getInstance();
	}

	/** The store runs no promotions for the app's product. */
	public boolean hasPromotion() {
		return false;
	}

	public Promotion getPromotion() {
		return null;
	}

	/** The icon of the app's product: the catalogue's first product. */
	public int getIconResource(Resources resources, String packageName) {
		// Needs at least one product in the catalogue.
		return ProductRegistry.getInstance().getProducts().get(0).getIconResource(resources, packageName);
	}

	/** The title as HTML, and when asked the app's language after the separator. */
	public CharSequence getName(String separator, boolean withLanguage) {
		// Escaped before parsing, so characters such as < and & in the title show as text. The
		// separator is not escaped.
		String html = TextUtils.htmlEncode(title.toString());
		// Title "Title", separator " / " and code "de" give "Title / DE".
		return Html.fromHtml(withLanguage ? html + separator + languageCode.toUpperCase() : html);
	}

	/** The languages of the base's dictionary lists. */
	public List<String> getLanguages() {
		List<String> languages = new ArrayList<String>();
		JNIEngine engine = LaunchApplication.getInstance().getMainLookup().getDictionary().getEngine();
		for (int i = 0; i < engine.getListCount(); i++) {
			// A language repeats when several dictionary lists hold it; order follows the engine's
			// lists.
			if (engine.getList(i).type == JNIEngine.eWordListType.DICTIONARY) {
				languages.add(engine.getList(i).language);
			}
		}
		return languages;
	}

	/** The catalogue's bases of the kinds for products of the languages. */
	public List<CatalogDictionary> getDictionaries(List<String> languages, CatalogDictionary.Component[] kinds) {
		List<CatalogDictionary> result = new ArrayList<CatalogDictionary>();
		for (com.torvibex.container.products.LanguageRegistry product : ProductRegistry.getInstance().getProducts()) {
			// A product counts when its source or its target language is asked for.
			if (languages.contains(product.from) || languages.contains(product.to)) {
				// All component types are read; only the kind filter below narrows them.
				for (Component base : product.getComponents(false, Component.ComponentType.values())) {
					if (base.hasAny(kinds)) {
						result.add(base);
					}
				}
			}
		}
		return result;
	}

	/** The catalogue's separate game base of the language, or null when the main base holds its game words. */
	public static CatalogDictionary findDictionary(LanguageRegistry registry, String code) {
		// The code matches products in either direction.
		List<CatalogDictionary> bases = registry.getDictionaries(Arrays.asList(code),
				new CatalogDictionary.Component[] {CatalogDictionary.Component.GAME});
		// Only the first match is returned when several products hold a game base of the language.
		return bases.isEmpty() ? null : bases.get(0);
	}
}
