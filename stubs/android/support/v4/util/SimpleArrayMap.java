// Stand-in for android.support.v4.util.SimpleArrayMap, which support-v4 r7 (the only one on Maven Central) lacks.
// android.util.ArrayMap is final, so this hands the calls used (get, put) to one.
package android.support.v4.util;

import android.util.ArrayMap;

public class SimpleArrayMap<K, V> {
	private final ArrayMap<K, V> map = new ArrayMap<K, V>();

	public V get(Object key) {
		return map.get(key);
	}

	public V put(K key, V value) {
		return map.put(key, value);
	}
}
