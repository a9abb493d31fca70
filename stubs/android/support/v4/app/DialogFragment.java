// Stand-in for the support library's DialogFragment: hands on to android.app.DialogFragment.
package android.support.v4.app;

import android.app.Dialog;
import android.os.Bundle;

public class DialogFragment extends android.app.DialogFragment {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		a(savedInstanceState);
	}

	public void a(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		return c(savedInstanceState);
	}

	public Dialog c(Bundle savedInstanceState) {
		return super.onCreateDialog(savedInstanceState);
	}

	public void b() {
		dismiss();
	}

	public void b(boolean cancelable) {
		setCancelable(cancelable);
	}

	public void a(int style, int theme) {
		setStyle(style, theme);
	}

	public void g(Bundle args) {
		setArguments(args);
	}

	public Bundle k() {
		return getArguments();
	}

	public String j() {
		return getTag();
	}

	public FragmentActivity n() {
		return (FragmentActivity) getActivity();
	}

	public void show(FragmentManager manager, String tag) {
		super.show(manager.manager, tag);
	}

	// The other era's names.

	public boolean V() {
		return isAdded();
	}

	public void za() {
		dismiss();
	}

	public void a(FragmentManager manager, String tag) {
		show(manager, tag);
	}
}
