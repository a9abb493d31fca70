package com.torvibex.container;

import com.torvibex.container.catalog.LanguageRegistry;

/**
 * What the Buy buttons offer.
 */
public class Prices {

	/** The offers a Buy button can show; DEFAULT is the plain purchase. */
	public enum Offer {
		/**
		 * The text is null, so a button offering DEFAULT has no offer text of its own.
		 */
		DEFAULT(null);

		public final CharSequence text;

		Offer(CharSequence text) {
			this.text = text;
		}
	}

	public static class Label {
		public final Offer offer;

		public Label(Offer offer) {
			this.offer = offer;
		}
	}

	/** The store quotes no special offers: the product is offered at its plain price. */
	public static Label getBuyLabel(LanguageRegistry registry) {
		// The registry is not read; every product gets DEFAULT.
		return new Label(Offer.DEFAULT);
	}
}
