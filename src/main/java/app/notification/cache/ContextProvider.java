package app.notification.cache;

import android.content.Context;

import dagger.internal.Preconditions;
import javax.inject.Provider;

/**
 * Not cached: every get calls getContext on the factory again. Wrap it in DoubleCheck to get a single
 * shared value.
 */
public final class ContextProvider implements Provider<Context> {
  private final CacheStoreFactory cacheStoreFactory;

  public ContextProvider(CacheStoreFactory cacheStoreFactory) {
    this.cacheStoreFactory = cacheStoreFactory;
  }

  public static ContextProvider create(CacheStoreFactory cacheStoreFactory) {
    return new ContextProvider(cacheStoreFactory);
  }

  public static Context provideContext(CacheStoreFactory instance) {
    return Preconditions.checkNotNullFromProvides(instance.getContext());
  }

  @Override
  public Context get() {
    return provideContext(cacheStoreFactory);
  }
}
