package f.a;

/**
 * The provider type that the injection factories are written against.
 */
public interface a<T> extends javax.inject.Provider<T> {
}
