/*
 * Forwards both Lazy-producing methods to j_2. a passes a LazyThreadSafetyMode and an initializer;
 * b passes only the initializer.
 */
package g;

public final class i_2 extends k_2 {
  public static <T> kotlin.Lazy<T> a(kotlin.LazyThreadSafetyMode mode, kotlin.jvm.functions.Function0<? extends T> initializer) {
    return j_2.a(mode, initializer);
  }

  public static <T> kotlin.Lazy<T> b(kotlin.jvm.functions.Function0<? extends T> initializer) {
    return j_2.b(initializer);
  }
}
