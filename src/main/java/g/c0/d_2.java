package g.c0;

/** Part of the kotlin-stdlib facade copies in g/: kotlin.coroutines.Continuation. */
public interface d_2<T> extends kotlin.coroutines.Continuation<T> {
}
