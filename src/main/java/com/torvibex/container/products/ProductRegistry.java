/*
 * Loads the catalogue once, on first use, from the assets into an in-memory product list and
 * answers lookups over it. getInstance creates the single instance under a lock, and the static
 * helpers go through it, so the first call of any of them parses the whole file. The constructor
 * reads each product with its components and optional child ids, and turns any read or JSON
 * failure into an IllegalStateException. isOwned combines a product's kind with the base manager's
 * downloaded files, and findUselessBases compares every language location's files with the
 * component file names.
 */
package com.torvibex.container.products;

import android.util.Pair;

import com.torvibex.container.BaseManager;
import com.torvibex.container.LanguageOptions;
import com.torvibex.container.ProductKind;
import com.torvibex.container.hierarchy.Hierarchy;
import com.torvibex.dictionary.LaunchApplication;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.DataInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;

/**
 * The catalogue shipped in the assets (catalog.json): the products, their bases and the packs
 * that hold other products.
 */
public class ProductRegistry {

	private static final String CATALOG = "catalog.json";

	/**
	 * Stays null until the first getInstance call, which also runs the catalogue parse.
	 */
	private static ProductRegistry instance;

	private final List<LanguageRegistry> products = new ArrayList<LanguageRegistry>();
	/**
	 * Field initializers run before the constructor body, so the Hierarchy receives this registry
	 * while its product list is still empty.
	 */
	private final Hierarchy hierarchy = new Hierarchy(this);

	public static synchronized ProductRegistry getInstance() {
		if (instance == null) {
			instance = new ProductRegistry();
		}
		return instance;
	}

	private ProductRegistry() {
		try {
			InputStream in = LaunchApplication.getContext().getAssets().open(CATALOG);
			byte[] data = new byte[in.available()];
			// readFully fills the whole array or throws EOFException, an IOException that the
			// catch turns into IllegalStateException.
			new DataInputStream(in).readFully(data);
			in.close();
			// The file is decoded as UTF-8 and must be an object with a products array.
			JSONArray items = new JSONObject(new String(data, StandardCharsets.UTF_8)).getJSONArray("products");
			for (int i = 0; i < items.length(); i++) {
				JSONObject item = items.getJSONObject(i);
				List<Component> components = new ArrayList<Component>();
				JSONArray bases = item.getJSONArray("components");
				for (int j = 0; j < bases.length(); j++) {
					JSONObject base = bases.getJSONObject(j);
					// type must be the exact name of a ComponentType constant, since valueOf
					// throws IllegalArgumentException otherwise, which the catch does not cover;
					// assets and demo default to false when missing.
					components.add(new Component(Component.ComponentType.valueOf(base.getString("type")), base.getString("file"),
							base.getLong("size"), base.optBoolean("assets"), base.optBoolean("demo")));
				}
				List<String> children = new ArrayList<String>();
				JSONArray pack = item.optJSONArray("children");
				// children is optional; without it the product gets an empty list.
				for (int j = 0; pack != null && j < pack.length(); j++) {
					children.add(pack.getString(j));
				}
				// currency may be missing and is then null; every other field is required and a
				// missing one throws JSONException.
				products.add(new LanguageRegistry(item.getString("id"), item.getString("name"), item.getString("from"),
						item.getString("to"), item.getString("icon"), item.getDouble("price"), item.optString("currency", null),
						components, children));
			}
		} catch (IOException | JSONException e) {
			throw new IllegalStateException("Cannot read the catalogue", e);
		}
	}

	public List<LanguageRegistry> getProducts() {
		// A read-only view of the live list, not a copy.
		return Collections.unmodifiableList(products);
	}

	/** The products of the given kinds; no kinds means all. */
	public static List<LanguageRegistry> findProducts(ProductKind[] kinds) {
		List<LanguageRegistry> result = new ArrayList<LanguageRegistry>();
		for (LanguageRegistry product : getInstance().products) {
			// An empty kinds array lets every product through, for example findProducts(new
			// ProductKind[0]) returns them all.
			if (kinds.length == 0 || Arrays.asList(kinds).contains(ProductKind.of(product))) {
				result.add(product);
			}
		}
		return result;
	}

	public LanguageRegistry findById(String id) {
		for (LanguageRegistry product : products) {
			// The first product with that id wins; null when none has it.
			if (product.id.equals(id)) {
				return product;
			}
		}
		return null;
	}

	/** Looks a product up by its name. */
	public LanguageRegistry find(String name) {
		for (LanguageRegistry product : products) {
			if (product.name.equals(name)) {
				return product;
			}
		}
		return null;
	}

	/** The app is built around its shipped product only. */
	public boolean isEmbedded() {
		return false;
	}

	/** The app sells a single product. */
	public boolean isStandalone() {
		// True for exactly one product; an empty catalogue is not standalone.
		return products.size() == 1;
	}

	public Hierarchy getHierarchy() {
		return hierarchy;
	}

	/** Bought, or with a base of its own downloaded (a shipped base does not count). */
	public static boolean isOwned(LanguageRegistry product) {
		ProductKind kind = ProductKind.of(product);
		// IN_APP and FULLPACK products count as owned whatever is downloaded; other kinds only
		// when the base manager reports a deletable component.
		return kind == ProductKind.IN_APP || kind == ProductKind.FULLPACK
				|| BaseManager.getInstance().hasDeletable(product.components);
	}

	public static boolean hasOwnedProducts() {
		for (LanguageRegistry product : getInstance().products) {
			if (isOwned(product)) {
				return true;
			}
		}
		return false;
	}

	/** Files in the base locations that no product of the catalogue names: location and base. */
	public static HashSet<Pair<String, Component>> findUselessBases() {
		// File names of every component of every product, so a file any product names is never
		// reported.
		HashSet<String> known = new HashSet<String>();
		for (LanguageRegistry product : getInstance().products) {
			for (Component component : product.components) {
				known.add(component.getFileName());
			}
		}
		HashSet<Pair<String, Component>> useless = new HashSet<Pair<String, Component>>();
		for (LanguageOptions.LanguageOption location : LanguageOptions.getLanguages(null)) {
			File[] files = new File(location.path).listFiles();
			// listFiles returns null for a path that is not a readable directory, and such a
			// location is skipped.
			for (int i = 0; files != null && i < files.length; i++) {
				// Only plain files are checked; subdirectories are never reported.
				if (files[i].isFile() && !known.contains(files[i].getName())) {
					// The reported Component has no type and only the file's name and length, with
					// assets and demo false.
					useless.add(new Pair<String, Component>(location.path,
							new Component(null, files[i].getName(), files[i].length(), false, false)));
				}
			}
		}
		return useless;
	}
}
