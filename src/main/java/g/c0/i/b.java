package g.c0.i;

import g.f0.b.p;
import g.y;

/**
 * Forwards to c_2, or to d_2 for c, with arguments unchanged and in order.
 */
public final class b extends d_2 {
  public static <R, T> g.c0.d_2<y> a(p<? super R, ? super g.c0.d_2<? super T>, ? extends Object> $this$createCoroutine, R receiver, g.c0.d_2<? super T> completion) {
    return c_2.a($this$createCoroutine, receiver, completion);
  }

  public static <T> g.c0.d_2<T> b(g.c0.d_2<? super T> $this$intercepted) {
    return c_2.b($this$intercepted);
  }

  public static Object c() {
    return d_2.c();
  }
}
