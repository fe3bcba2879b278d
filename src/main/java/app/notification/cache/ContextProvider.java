package app.notification.cache;

import android.content.Context;

/**
 * Not cached: every get calls getContext on the factory again. Wrap it in e.a.a to get a single
 * shared value.
 */
public final class ContextProvider implements f.a.a<Context> {
  private final CacheStoreFactory cacheStoreFactory;

  public ContextProvider(CacheStoreFactory cacheStoreFactory) {
    this.cacheStoreFactory = cacheStoreFactory;
  }

  public static ContextProvider create(CacheStoreFactory cacheStoreFactory) {
    return new ContextProvider(cacheStoreFactory);
  }

  public static Context provideContext(CacheStoreFactory instance) {
    return e.a.b.e(instance.getContext());
  }

  @Override
  public Context get() {
    return provideContext(cacheStoreFactory);
  }
}
