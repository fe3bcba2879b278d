package g.f0.b;

/** Part of the kotlin-stdlib facade copies in g/: kotlin.jvm.functions.Function2. */
public interface p<P1, P2, R> extends kotlin.jvm.functions.Function2<P1, P2, R> {
}
