package com.slovoed.translation.scripts;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * A named script of an article ({@code <script data-name="...">}).
 */
public class Script {

	/**
	 * Only a double-quoted data-name inside an opening script tag counts, and it must follow
	 * whitespace.
	 */
	private static final Pattern NAMED = Pattern.compile("<script[^>]*\\sdata-name=\"([^\"]+)\"");

	public final String name;

	public Script(String name) {
		this.name = name;
	}

	/** The named scripts of the article's HTML. */
	public static List<Script> find(String html) {
		List<Script> scripts = new ArrayList<Script>();
		// Names come in document order, and a repeated name is listed twice.
		Matcher matcher = NAMED.matcher(html);
		while (matcher.find()) {
			scripts.add(new Script(matcher.group(1)));
		}
		return scripts;
	}
}
