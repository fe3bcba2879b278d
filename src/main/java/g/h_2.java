package g;

/** Part of the kotlin-stdlib facade copies in g/: kotlin.Lazy. */
public interface h_2<T> extends kotlin.Lazy<T> {
}
