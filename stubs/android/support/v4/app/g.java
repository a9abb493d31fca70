// Stand-in for the support library's Fragment (renamed g): hands on to android.app.Fragment.
package android.support.v4.app;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

public class g extends android.app.Fragment {

	// Framework callbacks hand on to the short hooks; each hook's default calls the framework's super.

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
	public void onAttach(Activity activity) {
		a(activity);
	}

	public void a(Activity activity) {
		super.onAttach(activity);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		a(savedInstanceState);
	}

	public void a(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		d(savedInstanceState);
	}

	public void d(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		e(outState);
	}

	public void e(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		a(menu, inflater);
	}

	public void a(Menu menu, MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);
	}

	@Override
	public void onPrepareOptionsMenu(Menu menu) {
		a(menu);
	}

	public void a(Menu menu) {
		super.onPrepareOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		return a(item);
	}

	public boolean a(MenuItem item) {
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onStart() {
		B();
	}

	public void B() {
		super.onStart();
	}

	@Override
	public void onResume() {
		f();
	}

	public void f() {
		super.onResume();
	}

	@Override
	public void onPause() {
		g();
	}

	public void g() {
		super.onPause();
	}

	@Override
	public void onStop() {
		C();
	}

	public void C() {
		super.onStop();
	}

	@Override
	public void onDestroy() {
		D();
	}

	public void D() {
		super.onDestroy();
	}

	// Plain calls under short names.

	public String a(int resId) {
		return getString(resId);
	}

	public String a(int resId, Object... formatArgs) {
		return getString(resId, formatArgs);
	}

	public void a(Intent intent) {
		startActivity(intent);
	}

	public void e(boolean hasMenu) {
		setHasOptionsMenu(hasMenu);
	}

	public void g(Bundle args) {
		setArguments(args);
	}

	public Bundle k() {
		return getArguments();
	}

	public Context m() {
		return getContext();
	}

	public FragmentActivity n() {
		return (FragmentActivity) getActivity();
	}

	public Resources o() {
		return getResources();
	}

	public FragmentManager p() {
		android.app.FragmentManager manager = getFragmentManager();
		return manager == null ? null : new FragmentManager(manager);
	}

	public boolean x() {
		return isAdded();
	}

	public View A() {
		return getView();
	}
}
