/*
 * Adds i, which returns the size when iterable is a Collection and the given default otherwise,
 * for presizing results.
 */
package g.a0;

/** Part of the kotlin-stdlib facade copies in g/: kotlin.collections.CollectionsKt__IterablesKt. */
class l_2 extends k_2 {
    static <T> int i(Iterable<? extends T> iterable, int limit) {
        return kotlin.collections.CollectionsKt.collectionSizeOrDefault(iterable, limit);
    }
}
