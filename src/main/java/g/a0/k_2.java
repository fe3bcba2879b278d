/*
 * Extends j_2 with CollectionsKt forwarders that create lists, read the last index and reverse a
 * list. h calls throwIndexOverflow, so it never returns normally and always throws
 * ArithmeticException.
 */
package g.a0;

/** Part of the kotlin-stdlib facade copies in g/: kotlin.collections.CollectionsKt__CollectionsKt. */
import kotlin.collections.CollectionsKt;

import java.util.List;

class k_2 extends j_2 {
    static <T> List<T> c() {
        return CollectionsKt.emptyList();
    }

    static <T> int d(List<? extends T> list) {
        // The last index is size minus one: 3 for a four-element list and -1 for an empty one.
        return CollectionsKt.getLastIndex(list);
    }

    @SafeVarargs
    static <T> List<T> e(T... elements) {
        return CollectionsKt.listOf(elements);
    }

    @SafeVarargs
    static <T> List<T> f(T... elements) {
        return CollectionsKt.mutableListOf(elements);
    }

    static <T> List<T> g(List<? extends T> list) {
        // Returns a new list, and the list passed in is not changed.
        return CollectionsKt.reversed(list);
    }

    static void h() {
        CollectionsKt.throwIndexOverflow();
    }
}
