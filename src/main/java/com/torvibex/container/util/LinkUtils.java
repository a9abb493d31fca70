package com.torvibex.container.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public class LinkUtils {

	/** Opens the address in the browser. */
	public static void openUrl(Context context, String url) {
		// Throws ActivityNotFoundException when no app handles the address.
		context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
	}
}
