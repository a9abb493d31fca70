package com.slovoed.translation.links;

import android.net.Uri;

/**
 * Reads the links of an article: {@code link:/<list>?id=<word>} opens an entry, {@code path:/<list>?id=<word>} a
 * folder, {@code popup:/<list>?id=<word>} shows an entry in a popup, {@code sound:/<base>?id=<sound>} plays a sound.
 */
public class LinkRouter {

	public enum Type {
		ARTICLE, PATH, POPUP, SOUND
	}

	public static class Link {
		public final Type type;
		public final int listId;
		public final int wordIndex;
		public final String label;

		public Link(Type type, int listId, int wordIndex, String label) {
			this.type = type;
			this.listId = listId;
			this.wordIndex = wordIndex;
			this.label = label;
		}
	}

	/** The link the address stands for, or null for an address that is no article link. */
	public static Link parse(String url) {
		Uri uri = Uri.parse(url);
		Type type = typeOf(uri.getScheme());
		String path = uri.getPath();
		String id = uri.getQueryParameter("id");
		if (type == null || path == null || id == null) {
			return null;
		}
		try {
			// the word index may be followed by other characters (link:/0?id=5;)
			String digits = id.replaceFirst("^(\\d+).*$", "$1");
			// The slashes are dropped from the path, so /12 reads as list 12. An empty path, a
			// non-numeric id or a number past the int range throws here and yields null. The label
			// is optional and may be null.
			return new Link(type, Integer.parseInt(path.replace("/", "")), Integer.parseInt(digits),
					uri.getQueryParameter("label"));
		} catch (NumberFormatException e) {
			return null;
		}
	}

	/**
	 * Schemes are matched by exact case, so LINK is no link.
	 */
	private static Type typeOf(String scheme) {
		if ("link".equals(scheme)) {
			return Type.ARTICLE;
		} else if ("path".equals(scheme)) {
			return Type.PATH;
		} else if ("popup".equals(scheme)) {
			return Type.POPUP;
		} else if ("sound".equals(scheme)) {
			return Type.SOUND;
		}
		return null;
	}
}
