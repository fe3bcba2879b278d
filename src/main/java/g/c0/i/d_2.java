/*
 * Adds c, which returns COROUTINE_SUSPENDED, the marker a suspend function returns when it has
 * suspended instead of finishing.
 */
package g.c0.i;

/** Part of the kotlin-stdlib facade copies in g/: kotlin.coroutines.intrinsics.IntrinsicsKt__IntrinsicsKt. */
class d_2 extends c_2 {
    static Object c() {
        return kotlin.coroutines.intrinsics.IntrinsicsKt.getCOROUTINE_SUSPENDED();
    }
}
