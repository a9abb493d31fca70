// Stand-in for the support library's SparseArrayCompat (renamed m): hands on to android.util.SparseArray.
package android.support.v4.d;

import android.util.SparseArray;

public class m<E> extends SparseArray<E> {
	public E a(int key) {
		return get(key);
	}

	public void b(int key, E value) {
		put(key, value);
	}
}
