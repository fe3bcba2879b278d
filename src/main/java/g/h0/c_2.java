package g.h0;

/** Part of the kotlin-stdlib facade copies in g/: kotlin.ranges.IntRange. */
public final class c_2 {
    public final int first;
    public final int last;

    public c_2(int first, int last) {
        this.first = first;
        this.last = last;
    }
}
