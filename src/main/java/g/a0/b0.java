/*
 * Extends a0 with more MapsKt forwarders, so callers reach both sets through b0 or its subclass
 * c0. They build an empty map, a read-only or mutable map from pairs, and a map from an iterable
 * of pairs, where a later pair with a duplicate key replaces an earlier one.
 */
package g.a0;

/** Part of the kotlin-stdlib facade copies in g/: kotlin.collections.MapsKt__MapsKt. */
import kotlin.Pair;
import kotlin.collections.MapsKt;

import java.util.Map;

class b0 extends a0 {
    static <K, V> Map<K, V> d() {
        return MapsKt.emptyMap();
    }

    @SafeVarargs
    static <K, V> Map<K, V> e(Pair<? extends K, ? extends V>... pairs) {
        return MapsKt.mapOf(pairs);
    }

    @SafeVarargs
    static <K, V> Map<K, V> f(Pair<? extends K, ? extends V>... pairs) {
        return MapsKt.mutableMapOf(pairs);
    }

    static <K, V> Map<K, V> j(Iterable<? extends Pair<? extends K, ? extends V>> pairs) {
        return MapsKt.toMap(pairs);
    }
}
