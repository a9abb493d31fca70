package com.torvibex.container;

import com.torvibex.container.products.Component;
import com.torvibex.dictionary.LaunchApplication;

import java.io.File;
import java.io.Serializable;
import java.util.LinkedList;
import java.util.List;

/**
 * The storage locations downloaded bases may live in.
 */
public class LanguageOptions {

	public static class LanguageOption implements Serializable {
		public final String path;
		public final String title;

		public LanguageOption(String path, String title) {
			this.path = path;
			this.title = title;
		}
	}

	/** Every location at once. */
	public static final LanguageOption ALL_LANGUAGES = new LanguageOption(null, "all");

	/** The locations: the app's own storage; for a base, those that hold it. Null lists all. */
	public static LinkedList<LanguageOption> getLanguages(Component base) {
		LinkedList<LanguageOption> locations = new LinkedList<LanguageOption>();
		File internal = new File(LaunchApplication.getContext().getFilesDir(), "bases");
		// Only the app's own storage is listed. With a base that is not stored there, the list is
		// empty.
		if (base == null || new File(internal, base.getFileName()).exists()) {
			locations.add(new LanguageOption(internal.getPath(), LaunchApplication.getContext().getString(
					com.duden.container.R.string.location_internal)));
		}
		return locations;
	}

	public static boolean hasAllOption(List<LanguageOption> options) {
		return options.contains(ALL_LANGUAGES);
	}

	public static boolean hasSingleOption(List<LanguageOption> options) {
		return options.size() == 1;
	}

	public static boolean isValidSelection(LanguageOption[] selection) {
		// Both null and empty selections are invalid.
		return selection != null && selection.length > 0;
	}

	public static boolean isValidTarget(LanguageOption target) {
		// "all" can be selected as a source but never as a target.
		return target != null && target != ALL_LANGUAGES;
	}

	/** The real locations a selection stands for ("all" stands for every one). */
	static LinkedList<LanguageOption> expand(Iterable<LanguageOption> selection) {
		LinkedList<LanguageOption> result = new LinkedList<LanguageOption>();
		for (LanguageOption option : selection) {
			if (option == ALL_LANGUAGES) {
				// One "all" anywhere replaces the whole selection, including options collected
				// before it.
				return getLanguages(null);
			}
			result.add(option);
		}
		return result;
	}
}
