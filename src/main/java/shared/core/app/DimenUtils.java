package shared.core.app;

import android.content.Context;
import android.util.TypedValue;

/**
 * Reads dimen resources.
 */
public class DimenUtils {

	/** The float value of a dimen item (format "float"), for the current configuration. */
	public static float getFloat(Context context, int dimenRes) {
		TypedValue value = new TypedValue();
		// true resolves references, so the float is the final value.
		context.getResources().getValue(dimenRes, value, true);
		return value.getFloat();
	}
}
