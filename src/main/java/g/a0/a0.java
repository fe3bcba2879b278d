/*
 * Static forwarders to kotlin.collections.MapsKt: a gives a hash map capacity for an expected
 * size, and b gives a single-entry map.
 */
package g.a0;

/** Part of the kotlin-stdlib facade copies in g/: kotlin.collections.MapsKt__MapsJVMKt. */
import java.util.Map;

class a0 {
    static int a(int expectedSize) {
        return kotlin.collections.MapsKt.mapCapacity(expectedSize);
    }

    static <K, V> Map<K, V> b(kotlin.Pair<? extends K, ? extends V> pair) {
        return kotlin.collections.MapsKt.mapOf(pair);
    }
}
