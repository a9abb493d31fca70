package com.torvibex.container.catalog;

import com.slovoed.wrappers.engine.JNIEngine;
import com.torvibex.dictionary.LaunchApplication;
import com.torvibex.stubs.BillingService;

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
		return !BillingService.isPurchased(id);
	}

	/** The base's dictionary list of the language, or null when the registry holds none. */
	public static JNIEngine.WordList getLanguageData(LanguageRegistry registry, String code) {
		JNIEngine engine = LaunchApplication.getInstance().getMainLookup().getDictionary().getEngine();
		for (int i = 0; i < engine.getListCount(); i++) {
			JNIEngine.WordList list = engine.getList(i);
			if (list.type == JNIEngine.eWordListType.DICTIONARY && list.language.equals(code)) {
				return list;
			}
		}
		return null;
	}
}
