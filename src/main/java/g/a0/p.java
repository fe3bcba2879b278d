/*
 * Adds j, which appends every element of elements to collection and returns true only if the
 * collection changed.
 */
package g.a0;

/** Part of the kotlin-stdlib facade copies in g/: kotlin.collections.CollectionsKt__MutableCollectionsKt. */
import java.util.Collection;

class p extends l_2 {
    static <T> boolean j(Collection<? super T> collection, Iterable<? extends T> elements) {
        return kotlin.collections.CollectionsKt.addAll(collection, elements);
    }
}
