// Stand-in for the androidx SparseArrayCompat (renamed b.d.j_2): hands on to android.util.SparseArray.
package b.d;

import android.util.SparseArray;

public class j_2<E> extends SparseArray<E> {
	public j_2(int initialCapacity) {
		super(initialCapacity);
	}

	public E a(int key) {
		return get(key);
	}

	public void c(int key, E value) {
		put(key, value);
	}
}
