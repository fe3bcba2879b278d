/*
 * Static forwarding for Map-building helpers. a and b pass through to a0, while d, e, f and j pass
 * through to b0, each returning the result unchanged.
 */
package g.a0;

import java.util.Map;

public final class y extends c0 {
  public static int a(int expectedSize) {
    // Unlike the others, a returns an int, not a Map.
    return a0.a(expectedSize);
  }

  public static <K, V> Map<K, V> b(kotlin.Pair<? extends K, ? extends V> pair) {
    return a0.b(pair);
  }

  public static <K, V> Map<K, V> d() {
    return b0.d();
  }

  public static <K, V> Map<K, V> e(kotlin.Pair<? extends K, ? extends V>... pairs) {
    return b0.e(pairs);
  }

  public static <K, V> Map<K, V> f(kotlin.Pair<? extends K, ? extends V>... pairs) {
    return b0.f(pairs);
  }

  public static <K, V> Map<K, V> j(Iterable<? extends kotlin.Pair<? extends K, ? extends V>> $this$toMap) {
    return b0.j($this$toMap);
  }
}
