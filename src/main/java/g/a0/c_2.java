/*
 * Static forwarding methods over arrays. Each method passes all its arguments unchanged to the
 * static method of the same name, on f_2 for a, c, d, e and f, or on g_2 for h, j, k, q, r, s and
 * u, and returns that method's result. Callers reach both groups through this one class.
 */
package g.a0;

import java.util.Comparator;

public final class c_2 extends g_2 {
  public static <T> java.util.List<T> a(T[] $this$asList) {
    return f_2.a($this$asList);
  }

  public static Object[] c(Object[] $this$copyInto, Object[] destination, int destinationOffset, int startIndex, int endIndex, int mask, Object marker) {
    return f_2.c($this$copyInto, destination, destinationOffset, startIndex, endIndex, mask, marker);
  }

  public static <T> void d(T[] $this$fill, T element, int fromIndex, int toIndex) {
    f_2.d($this$fill, element, fromIndex, toIndex);
  }

  public static void e(Object[] $this$fill, Object element, int fromIndex, int toIndex, int mask, Object marker) {
    f_2.e($this$fill, element, fromIndex, toIndex, mask, marker);
  }

  public static <T> T[] f(T[] $this$plus, T element) {
    return f_2.f($this$plus, element);
  }

  public static boolean h(int[] $this$contains, int element) {
    // The call names g_2 explicitly. c_2 extends g_2 and declares its own static h, so an
    // unqualified h(...) here would resolve to this method and call itself without end.
    return g_2.h($this$contains, element);
  }

  public static <T> T j(T[] $this$first) {
    return g_2.j($this$first);
  }

  public static <T> kotlin.ranges.IntRange k(T[] $this$indicesOf) {
    return g_2.k($this$indicesOf);
  }

  public static String q(int[] $this$joinToString, CharSequence separator, CharSequence prefix, CharSequence postfix, int limit, CharSequence truncated, kotlin.jvm.functions.Function1 transform, int mask, Object marker) {
    return g_2.q($this$joinToString, separator, prefix, postfix, limit, truncated, transform, mask, marker);
  }

  public static char r(char[] $this$single) {
    return g_2.r($this$single);
  }

  public static <T> T s(T[] $this$single) {
    return g_2.s($this$single);
  }

  public static <T> java.util.List<T> u(T[] $this$sortedWith, Comparator<? super T> comparator) {
    return g_2.u($this$sortedWith, comparator);
  }
}
