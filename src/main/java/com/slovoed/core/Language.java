package com.slovoed.core;

/**
 * The languages of the dictionary lists, by their ISO 639-1 code.
 */
public enum Language {
	English("en"), German("de"), French("fr"), Spanish("es"), Italian("it"), Russian("ru"), Chinese("zh"),
	Korean("ko"), Japanese("ja");

	public final String code;

	/** The language of the dictionary list that holds the language's words. */
	public final String dictionaryCode;

	Language(String code) {
		this.code = code;
		// Each language's words are in the list of its own code, so dictionaryCode always equals
		// code.
		this.dictionaryCode = code;
	}

	public String getCode() {
		return code;
	}

	/** The language with this code, or null. */
	public static Language fromCode(String code) {
		// Case is ignored, so "EN" finds English; a null or unknown code gives null.
		for (Language language : values()) {
			if (language.code.equalsIgnoreCase(code)) {
				return language;
			}
		}
		return null;
	}

	public static Language forCode(String code) {
		return fromCode(code);
	}

	public static Language forLanguageCode(String code) {
		return fromCode(code);
	}
}
