package e.a;

/**
 * Caches the delegate's first result, even null. If the delegate throws, nothing is stored and the
 * next get retries.
 */
public final class a<T> implements f.a.a<T> {
  private static final Object a = new Object();

  private volatile f.a.a<T> b_3;

  private volatile Object c = a;

  private a(f.a.a<T> delegate) {
    this.b_3 = delegate;
  }

  public static <P extends f.a.a<T>, T> f.a.a<T> a(P delegate) {
    b.b(delegate);
    // A provider that is already wrapped is returned unchanged, so caching never nests.
    if (delegate instanceof a) {
      return delegate;
    }
    return new a<T>(delegate);
  }

  private static Object b(Object first, Object second) {
    // A recursive get stores its value first. The outer call must produce the same value,
    // otherwise this throws.
    boolean mismatch = first != a && first != second;
    if (mismatch) {
      throw new IllegalStateException("Scoped provider was invoked recursively returning "
          + "different results: " + first + " & " + second + ". This is likely due to a "
          + "circular dependency.");
    }
    return second;
  }

  @Override
  public T get() {
    // Double-checked locking: the delegate is called once, then released.
    Object result = c;
    if (result == a) {
      synchronized (this) {
        result = c;
        if (result == a) {
          result = b_3.get();
          c = b(c, result);
          b_3 = null;
        }
      }
    }
    return (T) result;
  }
}
