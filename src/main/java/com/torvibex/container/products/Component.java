package com.torvibex.container.products;

import com.torvibex.container.LanguageOptions;
import com.torvibex.container.catalog.CatalogDictionary;

/**
 * One base of a product: its dictionary, sound or game file, shipped in the assets or downloaded
 * from the base address.
 */
public class Component extends CatalogDictionary {

	public enum ComponentType {
		DICT,
		SOUND,
		GAME
	}

	private final ComponentType type;
	private final String fileName;
	private final long size;
	private final boolean assets;
	private final boolean demo;

	/**
	 * size is in bytes, as getRequiredSpace reports it.
	 */
	public Component(ComponentType type, String fileName, long size, boolean assets, boolean demo) {
		this.type = type;
		this.fileName = fileName;
		this.size = size;
		this.assets = assets;
		this.demo = demo;
	}

	/** The article view knows a base by its file name. */
	@Override
	public String getId() {
		// Ids are file names, so file names must differ between bases.
		return fileName;
	}

	@Override
	protected CatalogDictionary.Component getKind() {
		// The parent's Component enum needs constants named DICT, SOUND and GAME. A type without a
		// match throws IllegalArgumentException.
		return CatalogDictionary.Component.valueOf(type.name());
	}

	public ComponentType getType() {
		return type;
	}

	public String getFileName() {
		return fileName;
	}

	public long getSize() {
		return size;
	}

	/** Shipped in the assets: never downloaded, moved or deleted. */
	public boolean isAssets() {
		return assets;
	}

	/** A demo base, offered for products that are not the user's. */
	public boolean isDemo() {
		return demo;
	}

	/** Bytes needed to hold this base at the location. */
	public long getRequiredSpace(LanguageOptions.LanguageOption location) {
		// The same for every location: the base's size.
		return size;
	}
}
