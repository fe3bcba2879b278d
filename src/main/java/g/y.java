package g;

/** Part of the kotlin-stdlib facade copies in g/: kotlin.Unit. */
public final class y {
    private y() {
    }
}
