package g.c0.i;

/** Part of the kotlin-stdlib facade copies in g/: kotlin.coroutines.intrinsics.IntrinsicsKt__IntrinsicsJvmKt. */
import g.y;

class c_2 {
    @SuppressWarnings("unchecked")
    static <R, T> g.c0.d_2<y> a(g.f0.b.p<? super R, ? super g.c0.d_2<? super T>, ? extends Object> block, R receiver, g.c0.d_2<? super T> completion) {
        kotlin.jvm.functions.Function2<R, kotlin.coroutines.Continuation<? super T>, Object> function =
                (r, continuation) -> ((g.f0.b.p<R, g.c0.d_2<? super T>, Object>) block).invoke(r, wrap(continuation));
        return wrap((kotlin.coroutines.Continuation<y>) (Object) kotlin.coroutines.intrinsics.IntrinsicsKt.createCoroutineUnintercepted(function, receiver, completion));
    }

    @SuppressWarnings("unchecked")
    static <T> g.c0.d_2<T> b(g.c0.d_2<? super T> continuation) {
        return wrap((kotlin.coroutines.Continuation<T>) kotlin.coroutines.intrinsics.IntrinsicsKt.intercepted(continuation));
    }

    private static <T> g.c0.d_2<T> wrap(kotlin.coroutines.Continuation<T> continuation) {
        if (continuation instanceof g.c0.d_2) {
            return (g.c0.d_2<T>) continuation;
        }
        return new g.c0.d_2<T>() {
            @Override
            public kotlin.coroutines.CoroutineContext getContext() {
                return continuation.getContext();
            }

            @Override
            public void resumeWith(Object result) {
                continuation.resumeWith(result);
            }
        };
    }
}
