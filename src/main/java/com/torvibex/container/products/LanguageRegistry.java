package com.torvibex.container.products;

import android.content.res.Resources;
import android.text.Html;
import android.text.TextUtils;

import com.torvibex.container.BaseManager;
import com.torvibex.container.ProductKind;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * One entry of the catalogue: a product with its language pair, icon, price and bases. The
 * language bar's header rows are entries too (see isLanguageItem).
 */
public class LanguageRegistry {

	public final String id;
	public final String name;
	/** Header rows: the language the results are for; null to use fallbackLanguage. */
	public final String language;
	public final String fallbackLanguage;
	public final String from;
	public final String to;
	public final String icon;
	public final double price;
	public final String currency;
	/**
	 * Held as given, with no copy. Demo and full bases live in the one list.
	 */
	final List<Component> components;
	final List<String> children;
	private final boolean languageItem;

	/**
	 * For product rows, language and fallbackLanguage stay null and isLanguageItem is false.
	 */
	LanguageRegistry(String id, String name, String from, String to, String icon, double price, String currency,
			List<Component> components, List<String> children) {
		this.id = id;
		this.name = name;
		this.from = from;
		this.to = to;
		this.icon = icon;
		this.price = price;
		this.currency = currency;
		this.components = components;
		this.children = children;
		this.language = null;
		this.fallbackLanguage = null;
		this.languageItem = false;
	}

	private LanguageRegistry(String id, String language, String fallbackLanguage) {
		this.id = id;
		// A header row's name is its id, so toString shows the id. It has no language pair, no
		// price, no bases and no children, so the list methods return empty results.
		this.name = id;
		this.language = language;
		this.fallbackLanguage = fallbackLanguage;
		this.from = null;
		this.to = null;
		this.icon = null;
		this.price = 0;
		this.currency = null;
		this.components = new ArrayList<Component>();
		this.children = new ArrayList<String>();
		this.languageItem = true;
	}

	/** A header row of the filtered list: "results for" a language, or "lang_not_found". */
	static LanguageRegistry languageItem(String id, String language, String fallbackLanguage) {
		return new LanguageRegistry(id, language, fallbackLanguage);
	}

	/** The ids of the products a pack holds. */
	public List<String> getChildIds() {
		// The list itself is returned, so changes to it change the pack.
		return children;
	}

	public static boolean isLanguageItem(LanguageRegistry product) {
		return product.languageItem;
	}

	/** The product is the user's: free or bought, so its bases may be downloaded and opened. */
	public boolean isDownloaded() {
		ProductKind kind = ProductKind.of(this);
		// This says nothing about files on the device: any kind other than PAID counts.
		return kind != ProductKind.PAID;
	}

	public boolean isDownloading() {
		return BaseManager.isAnyDownloading(components);
	}

	/** Has a downloaded base whose locations can be edited. */
	public boolean isManageable() {
		return BaseManager.getInstance().hasManageable(components);
	}

	/** The catalogue has no promo entries; promo data would come from the server. */
	public boolean isPromo() {
		return false;
	}

	public boolean hasPromo() {
		return false;
	}

	public Promo getPromo() {
		return null;
	}

	public interface Promo {
		String getId();
	}

	/** The product's bases of the given types: its demo bases, or its full ones. */
	public List<Component> getComponents(boolean demo, Component.ComponentType... types) {
		List<Component> result = new ArrayList<Component>();
		List<Component.ComponentType> wanted = Arrays.asList(types);
		for (Component component : components) {
			// Demo and full bases never mix, and the order follows the product's list. An empty
			// type list returns nothing.
			if (component.isDemo() == demo && wanted.contains(component.getType())) {
				result.add(component);
			}
		}
		return result;
	}

	public Component getMainComponent(boolean demo) {
		List<Component> dictionaries = getComponents(demo, Component.ComponentType.DICT);
		// The first dictionary in list order is the main one; null when there is none.
		return dictionaries.isEmpty() ? null : dictionaries.get(0);
	}

	public Component getDictionaryComponent() {
		return getMainComponent(false);
	}

	public int getIconResId(Resources resources, String packageName) {
		// icon is a drawable name. The result is 0 when no such drawable exists.
		return resources.getIdentifier(icon, "drawable", packageName);
	}

	public int getIconResource(Resources resources, String packageName) {
		return getIconResId(resources, packageName);
	}

	/** The name as HTML, and when asked the language pair after the separator (HTML too). */
	public CharSequence formatName(String separator, boolean withLanguages) {
		// The name is HTML-escaped, so markup in it shows as text; the separator and language
		// codes are added unescaped. For example, "A & B", "; ", de, en gives "A &amp; B; DE -
		// EN", shown as "A & B; DE - EN".
		String html = TextUtils.htmlEncode(name);
		return Html.fromHtml(withLanguages ? html + separator + from.toUpperCase() + " - " + to.toUpperCase() : html);
	}

	public ProductKind.KindInfo getKindInfo() {
		// Any price above 0 gets no label; 0 or less is labelled free. For example, 4.99 gives
		// NONE and 0 gives FREE.
		return new ProductKind.KindInfo(price, currency, price > 0 ? ProductKind.KindLabel.NONE : ProductKind.KindLabel.FREE);
	}

	@Override public String toString() {
		return name;
	}
}
