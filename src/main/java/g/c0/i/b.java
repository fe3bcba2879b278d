/*
 * Forwards coroutine helpers: a and b go to c_2 in this package, and c goes to d_2.
 */
package g.c0.i;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.jvm.functions.Function2;

public final class b extends d_2 {
  public static <R, T> Continuation<Unit> a(Function2<? super R, ? super Continuation<? super T>, ? extends Object> $this$createCoroutine, R receiver, Continuation<? super T> completion) {
    return c_2.a($this$createCoroutine, receiver, completion);
  }

  public static <T> Continuation<T> b(Continuation<? super T> $this$intercepted) {
    return c_2.b($this$intercepted);
  }

  public static Object c() {
    // Qualified as d_2.c because b extends d_2 and this c hides the inherited one.
    return d_2.c();
  }
}
