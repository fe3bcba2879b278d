/*
 * Extends f_2 with ArraysKt forwarders that query or transform arrays. q fills in defaults from a
 * bit mask in the same way as the copy and fill helpers in f_2.
 */
package g.a0;

/** Part of the kotlin-stdlib facade copies in g/: kotlin.collections.ArraysKt___ArraysKt. */
import kotlin.collections.ArraysKt;
import kotlin.ranges.IntRange;

import java.util.Comparator;
import java.util.List;

class g_2 extends f_2 {
    static boolean h(int[] array, int element) {
        return ArraysKt.contains(array, element);
    }

    static <T> T j(T[] array) {
        // Throws NoSuchElementException on an empty array.
        return ArraysKt.first(array);
    }

    static <T> IntRange k(T[] array) {
        return ArraysKt.getIndices(array);
    }

    /** joinToString with defaults: the mask bits 2 to 64 select separator, prefix, postfix, limit, truncated and transform. */
    @SuppressWarnings("unchecked")
    static String q(int[] array, CharSequence separator, CharSequence prefix, CharSequence postfix, int limit, CharSequence truncated, kotlin.jvm.functions.Function1 transform, int mask, Object marker) {
        // Example: mask 18 (bits 2 and 16) joins with a comma and space and applies no limit,
        // while prefix, postfix, truncated and transform come from the arguments.
        return ArraysKt.joinToString(array, (mask & 2) != 0 ? ", " : separator, (mask & 4) != 0 ? "" : prefix,
                (mask & 8) != 0 ? "" : postfix, (mask & 16) != 0 ? -1 : limit, (mask & 32) != 0 ? "..." : truncated,
                (mask & 64) != 0 ? null : transform);
    }

    static char r(char[] array) {
        return ArraysKt.single(array);
    }

    static <T> T s(T[] array) {
        // Throws on an empty array and on one with more than one element.
        return ArraysKt.single(array);
    }

    static <T> List<T> u(T[] array, Comparator<? super T> comparator) {
        // Returns a new list and keeps equal elements in their array order.
        return ArraysKt.sortedWith(array, comparator);
    }
}
