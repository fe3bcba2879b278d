package g.f0.b;

/** Part of the kotlin-stdlib facade copies in g/: kotlin.jvm.functions.Function1. */
public interface l_2<P1, R> extends kotlin.jvm.functions.Function1<P1, R> {
}
