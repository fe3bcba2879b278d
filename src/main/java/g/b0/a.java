/*
 * The single method a forwards both Comparable arguments to b.a.
 */
package g.b0;

public final class a extends d_2 {
  public static <T extends java.lang.Comparable<?>> int a(T first, T second) {
    return b.a(first, second);
  }
}
