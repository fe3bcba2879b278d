/*
 * Static forwarders to kotlin.collections.ArraysKt for viewing, copying, filling and extending
 * arrays. c and e take the place of calls that leave out arguments: each set bit in mask swaps the
 * matching argument for Kotlin's default, and a clear bit keeps the value passed.
 */
package g.a0;

/** Part of the kotlin-stdlib facade copies in g/: kotlin.collections.ArraysKt___ArraysJvmKt. */
import kotlin.collections.ArraysKt;

import java.util.List;

class f_2 {
    static <T> List<T> a(T[] array) {
        return ArraysKt.asList(array);
    }

    /** copyInto with defaults: the mask bits 4, 8 and 16 select destinationOffset, startIndex and endIndex. */
    static Object[] c(Object[] array, Object[] destination, int destinationOffset, int startIndex, int endIndex, int mask, Object marker) {
        // Example: mask 20 (bits 4 and 16) with destinationOffset 3, startIndex 1 and endIndex 2
        // copies array from index 1 to its end into destination from index 0. The returned array
        // is destination itself.
        return ArraysKt.copyInto(array, destination, (mask & 4) != 0 ? 0 : destinationOffset,
                (mask & 8) != 0 ? 0 : startIndex, (mask & 16) != 0 ? array.length : endIndex);
    }

    static <T> void d(T[] array, T element, int fromIndex, int toIndex) {
        ArraysKt.fill(array, element, fromIndex, toIndex);
    }

    /** fill with defaults: the mask bits 4 and 8 select fromIndex and toIndex. */
    static void e(Object[] array, Object element, int fromIndex, int toIndex, int mask, Object marker) {
        // Example: mask 8 with fromIndex 2 fills from index 2 to the end of array, while mask 0
        // uses both indices as passed.
        ArraysKt.fill(array, element, (mask & 4) != 0 ? 0 : fromIndex, (mask & 8) != 0 ? array.length : toIndex);
    }

    static <T> T[] f(T[] array, T element) {
        // Returns a new array one element longer with element last; array itself is not changed.
        return ArraysKt.plus(array, element);
    }
}
