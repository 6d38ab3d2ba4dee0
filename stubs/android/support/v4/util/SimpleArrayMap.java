// Stand-in for android.support.v4.util.SimpleArrayMap, which support-v4 r7 (the only one on Maven Central) lacks.
package android.support.v4.util;

public class SimpleArrayMap<K, V> extends android.util.ArrayMap<K, V> {
}
