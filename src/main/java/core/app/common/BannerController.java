package core.app.common;

import android.view.View;

/**
 * An ad banner shown inside a screen.
 */
public interface BannerController {

    void bind(boolean show, View root);
}
