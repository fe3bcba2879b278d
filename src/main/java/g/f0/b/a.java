package g.f0.b;

/** Part of the kotlin-stdlib facade copies in g/: kotlin.jvm.functions.Function0. */
public interface a<R> extends kotlin.jvm.functions.Function0<R> {
}
