package com.slovoed.prefs;

/**
 * The app's preference store under the name the settings screen imports.
 */
public class Prefs extends com.slovoed.core.Prefs {
}
