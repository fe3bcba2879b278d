/*
 * Adds a, which compares two values with null sorting before any non-null value and compareTo
 * deciding otherwise.
 */
package g.b0;

/** Part of the kotlin-stdlib facade copies in g/: kotlin.comparisons.ComparisonsKt__ComparisonsKt. */
class b {
    static <T extends java.lang.Comparable<?>> int a(T first, T second) {
        return kotlin.comparisons.ComparisonsKt.compareValues(first, second);
    }
}
