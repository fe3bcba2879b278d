/*
 * Forwards a single-element listOf, which returns a read-only list holding exactly that element.
 */
package g.a0;

/** Part of the kotlin-stdlib facade copies in g/: kotlin.collections.CollectionsKt__CollectionsJVMKt. */
import java.util.List;

class j_2 {
    static <T> List<T> b(T element) {
        return kotlin.collections.CollectionsKt.listOf(element);
    }
}
