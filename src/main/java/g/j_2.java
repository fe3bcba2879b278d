/*
 * Forwarders to Kotlin's lazy: a takes the thread-safety mode explicitly, and b uses the
 * synchronized default, so the initializer runs at most once even when the first accesses happen
 * at the same time.
 */
package g;

/** Part of the kotlin-stdlib facade copies in g/: kotlin.LazyKt__LazyJVMKt. */
import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.LazyThreadSafetyMode;
import kotlin.jvm.functions.Function0;

class j_2 {
    static <T> Lazy<T> a(LazyThreadSafetyMode mode, Function0<? extends T> initializer) {
        return LazyKt.lazy(mode, initializer);
    }

    static <T> Lazy<T> b(Function0<? extends T> initializer) {
        return LazyKt.lazy(initializer);
    }
}
