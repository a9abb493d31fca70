// Stand-in for the support library's ContextCompat (renamed b_2): hands on to Context.checkSelfPermission.
package android.support.v4.content;

import android.content.Context;

public class b_2 {
	public static int b(Context context, String permission) {
		return context.checkSelfPermission(permission);
	}
}
