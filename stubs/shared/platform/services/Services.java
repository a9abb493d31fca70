// Stand-in for the platform's services (the web panel service), which cannot be had: there is no
// web panel.
package shared.platform.services;

import android.content.Context;

import shared.core.app.WebPanel;

public class Services {

	private static final Services instance = new Services();

	public static Services get() {
		return instance;
	}

	public void init(Context context, Object options) {
	}

	public WebPanel getWebPanel() {
		return null;
	}
}
