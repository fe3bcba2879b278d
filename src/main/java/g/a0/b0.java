package g.a0;

/** Part of the kotlin-stdlib facade copies in g/: kotlin.collections.MapsKt__MapsKt. */
import kotlin.Pair;
import kotlin.collections.MapsKt;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

class b0 extends a0 {
    static <K, V> Map<K, V> d() {
        return MapsKt.emptyMap();
    }

    @SafeVarargs
    static <K, V> Map<K, V> e(g.n<? extends K, ? extends V>... pairs) {
        return MapsKt.toMap(toPairs(java.util.Arrays.<g.n<? extends K, ? extends V>>asList(pairs)));
    }

    @SafeVarargs
    static <K, V> Map<K, V> f(g.n<? extends K, ? extends V>... pairs) {
        return MapsKt.toMutableMap(MapsKt.toMap(toPairs(java.util.Arrays.<g.n<? extends K, ? extends V>>asList(pairs))));
    }

    static <K, V> Map<K, V> j(Iterable<? extends g.n<? extends K, ? extends V>> pairs) {
        return MapsKt.toMap(toPairs(pairs));
    }

    private static <K, V> List<Pair<K, V>> toPairs(Iterable<? extends g.n<? extends K, ? extends V>> pairs) {
        List<Pair<K, V>> result = new ArrayList<>();
        for (g.n<? extends K, ? extends V> pair : pairs) {
            result.add(new Pair<K, V>(pair.a, pair.b));
        }
        return result;
    }
}
