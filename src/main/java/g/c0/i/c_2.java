/*
 * Forwarders to the coroutine intrinsics. a builds a coroutine from a suspending lambda with a
 * receiver, without starting it and without routing it through any dispatcher. b wraps a
 * continuation with the interceptor found in its context, so resuming goes through that
 * interceptor.
 */
package g.c0.i;

/** Part of the kotlin-stdlib facade copies in g/: kotlin.coroutines.intrinsics.IntrinsicsKt__IntrinsicsJvmKt. */
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.IntrinsicsKt;
import kotlin.jvm.functions.Function2;

class c_2 {
    static <R, T> Continuation<Unit> a(Function2<? super R, ? super Continuation<? super T>, ? extends Object> block, R receiver, Continuation<? super T> completion) {
        return IntrinsicsKt.createCoroutineUnintercepted(block, receiver, completion);
    }

    static <T> Continuation<T> b(Continuation<? super T> continuation) {
        return IntrinsicsKt.intercepted(continuation);
    }
}
