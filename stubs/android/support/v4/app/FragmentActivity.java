// Stand-in for the support library's FragmentActivity: hands on to android.app.Activity.
package android.support.v4.app;

public class FragmentActivity extends android.app.Activity {

	public FragmentManager f() {
		return new FragmentManager(getFragmentManager());
	}

	public FragmentManager n() {
		return new FragmentManager(getFragmentManager());
	}
}
