package com.torvibex.container.dialogs;

/**
 * Kinds of common dialogs; the name of a typed dialog is its fragment tag, so only one dialog of
 * each type shows at a time. UNKNOWN dialogs are not looked up.
 */
public enum DialogType {
	UNKNOWN,
	/**
	 * Renaming a constant changes the fragment tag its dialog is found by.
	 */
	HOW_TO_MENU_TAG,
	DOWNLOAD_DIALOG_ERROR_TAG,
	DOWNLOAD_UTILS_DIALOG_ERROR_TAG
}
