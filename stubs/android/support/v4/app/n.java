// Stand-in for the support library's FragmentTransaction (renamed n): wraps android.app.FragmentTransaction.
package android.support.v4.app;

public class n {
	private final android.app.FragmentTransaction transaction;

	n(android.app.FragmentTransaction transaction) {
		this.transaction = transaction;
	}

	public n a(int transition) {
		transaction.setTransition(transition);
		return this;
	}

	public n b(int containerViewId, g fragment) {
		transaction.replace(containerViewId, fragment);
		return this;
	}

	public int b() {
		return transaction.commit();
	}

	public int commitAllowingStateLoss() {
		return transaction.commitAllowingStateLoss();
	}
}
