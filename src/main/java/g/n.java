package g;

/** Part of the kotlin-stdlib facade copies in g/: kotlin.Pair. */
public final class n<A, B> {
    public final A a;
    public final B b;

    public n(A first, B second) {
        this.a = first;
        this.b = second;
    }

    kotlin.Pair<A, B> toPair() {
        return new kotlin.Pair<>(a, b);
    }
}
