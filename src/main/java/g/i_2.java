package g;

public final class i_2 extends k_2 {
  /**
   * Forwards to j_2 unchanged; the mode argument is passed through as given.
   */
  public static <T> h_2<T> a(l_2 mode, g.f0.b.a<? extends T> initializer) {
    return j_2.a(mode, initializer);
  }

  public static <T> h_2<T> b(g.f0.b.a<? extends T> initializer) {
    return j_2.b(initializer);
  }
}
