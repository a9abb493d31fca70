// Stand-in for the news feed component, a service that can't be had: it only follows the news flag.
package shdd.android.components.news;

import android.content.Context;
import android.preference.PreferenceManager;

public class NewsManager {

	private static final NewsManager INSTANCE = new NewsManager();

	private boolean enabled;

	public static NewsManager getInstance() {
		return INSTANCE;
	}

	/** Reads the news flag again; with news off no feed would be delivered. */
	public void refresh(Context context) {
		enabled = PreferenceManager.getDefaultSharedPreferences(context).getBoolean("key_news", true);
	}
}
