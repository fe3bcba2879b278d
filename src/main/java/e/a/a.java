/*
 * Caching Provider that calls its delegate at most once, then returns the stored result on every
 * later get.
 */
package e.a;

import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class a<T> implements Provider<T> {
  private static final Object UNINITIALIZED = new Object();

  private volatile Provider<T> provider;

  /**
   * The sentinel means a null result still counts as set: instance becomes null, not
   * UNINITIALIZED, so the delegate is not called again.
   */
  private volatile Object instance = UNINITIALIZED;

  private a(Provider<T> delegate) {
    this.provider = delegate;
  }

  public static <P extends Provider<T>, T> Provider<T> provider(P delegate) {
    Preconditions.checkNotNull(delegate);
    // Returns a delegate that is already an a unchanged, so the cache is never wrapped twice.
    if (delegate instanceof a) {
      return delegate;
    }
    return new a<T>(delegate);
  }

  private static Object reentrantCheck(Object first, Object second) {
    // This trips when the delegate re-entered get on the same thread, set instance, and then
    // returned a different object.
    boolean mismatch = first != UNINITIALIZED && first != second;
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
    Object result = instance;
    if (result == UNINITIALIZED) {
      synchronized (this) {
        result = instance;
        if (result == UNINITIALIZED) {
          result = provider.get();
          instance = reentrantCheck(instance, result);
          // Clearing the field releases the delegate for garbage collection. Later calls never
          // read it, because instance is no longer UNINITIALIZED.
          provider = null;
        }
      }
    }
    return (T) result;
  }
}
