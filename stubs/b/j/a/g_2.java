// Stand-in for the androidx Fragment (renamed b.j.a.g_2): hands on to android.app.Fragment.
package b.j.a;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class g_2 extends android.app.Fragment {
	// Set by ma(): the "super was called" flag.
	public boolean I_2;

	public g_2() {
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return a(inflater, container, savedInstanceState);
	}

	public View a(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return super.onCreateView(inflater, container, savedInstanceState);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		a(view, savedInstanceState);
	}

	public void a(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		c(savedInstanceState);
	}

	public void c(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	// ma() runs after the framework's onResume, so a subclass may skip super.ma().
	@Override
	public void onResume() {
		super.onResume();
		ma();
	}

	public void ma() {
		I_2 = true;
	}

	@Override
	public void onDestroyView() {
		ja();
	}

	public void ja() {
		super.onDestroyView();
	}

	public Context C() {
		return getContext();
	}

	public View S() {
		return getView();
	}

	public FragmentActivity v() {
		return (FragmentActivity) getActivity();
	}

	public FragmentManager H() {
		android.app.FragmentManager manager = getFragmentManager();
		return manager == null ? null : new FragmentManager(manager);
	}

	public String a(int resId) {
		return getString(resId);
	}

	public void i(boolean hasMenu) {
		setHasOptionsMenu(hasMenu);
	}
}
