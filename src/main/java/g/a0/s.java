/*
 * Adds to p the CollectionsKt forwarders that read or convert iterables: membership, ends,
 * joining, maximum, single element, and copies to a list or set. Since each class here extends the
 * one before, s exposes the whole chain down to j_2. p and r fill in defaults from a bit mask, and
 * p's bits sit one place higher than r's because of its extra buffer argument.
 */
package g.a0;

/** Part of the kotlin-stdlib facade copies in g/: kotlin.collections.CollectionsKt___CollectionsKt. */
import kotlin.collections.CollectionsKt;

import java.util.List;
import java.util.Set;

class s extends p {
    static <T> boolean k(Iterable<? extends T> iterable, T element) {
        return CollectionsKt.contains(iterable, element);
    }

    static <T> T l(List<? extends T> list) {
        // first and last, below, both throw NoSuchElementException on an empty list.
        return CollectionsKt.first(list);
    }

    static <T> T m(List<? extends T> list) {
        return CollectionsKt.last(list);
    }

    /** joinTo with defaults: the mask bits 4 to 128 select separator, prefix, postfix, limit, truncated and transform. */
    @SuppressWarnings("unchecked")
    static Appendable p(Iterable iterable, Appendable buffer, CharSequence separator, CharSequence prefix, CharSequence postfix, int limit, CharSequence truncated, kotlin.jvm.functions.Function1 transform, int mask, Object marker) {
        // Example: mask 252 sets every bit from 4 to 128, so all six options take their defaults:
        // a comma and space between items, no prefix or postfix, no limit, "..." and no transform.
        // The buffer passed in is appended to and returned.
        return CollectionsKt.joinTo(iterable, buffer, (mask & 4) != 0 ? ", " : separator, (mask & 8) != 0 ? "" : prefix,
                (mask & 16) != 0 ? "" : postfix, (mask & 32) != 0 ? -1 : limit, (mask & 64) != 0 ? "..." : truncated,
                (mask & 128) != 0 ? null : transform);
    }

    /** joinToString with defaults: the mask bits 2 to 64 select separator, prefix, postfix, limit, truncated and transform. */
    @SuppressWarnings("unchecked")
    static String r(Iterable iterable, CharSequence separator, CharSequence prefix, CharSequence postfix, int limit, CharSequence truncated, kotlin.jvm.functions.Function1 transform, int mask, Object marker) {
        return CollectionsKt.joinToString(iterable, (mask & 2) != 0 ? ", " : separator, (mask & 4) != 0 ? "" : prefix,
                (mask & 8) != 0 ? "" : postfix, (mask & 16) != 0 ? -1 : limit, (mask & 32) != 0 ? "..." : truncated,
                (mask & 64) != 0 ? null : transform);
    }

    static <T extends java.lang.Comparable<? super T>> T s(Iterable<? extends T> iterable) {
        // Gives null for an empty iterable instead of throwing.
        return CollectionsKt.maxOrNull(iterable);
    }

    static <T> T t(Iterable<? extends T> iterable) {
        // Throws when the iterable is empty or has more than one element.
        return CollectionsKt.single(iterable);
    }

    static <T> List<T> w(Iterable<? extends T> iterable) {
        return CollectionsKt.toList(iterable);
    }

    static <T> Set<T> z(Iterable<? extends T> iterable) {
        // Drops duplicates and keeps the first-seen order.
        return CollectionsKt.toSet(iterable);
    }
}
