// Stand-in for the web panel service's panel, which cannot be had: Services gives none.
package shared.core.app;

import android.view.View;

public interface WebPanel {

	void attach(boolean visible, View container);
}
