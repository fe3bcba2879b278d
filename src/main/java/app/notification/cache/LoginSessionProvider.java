package app.notification.cache;

import android.content.Context;

import app.login.session.SessionRepository;

import dagger.internal.Preconditions;
import javax.inject.Provider;

/**
 * Each get first asks contextProvider for a Context and then calls createSessionRepository with it. Both
 * steps run on every call unless the provider is wrapped in DoubleCheck.
 */
public final class LoginSessionProvider implements Provider<SessionRepository> {
  private final CacheStoreFactory module;

  private final Provider<Context> contextProvider;

  public LoginSessionProvider(CacheStoreFactory module, Provider<Context> contextProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
  }

  public static LoginSessionProvider create(CacheStoreFactory module, Provider<Context> contextProvider) {
    return new LoginSessionProvider(module, contextProvider);
  }

  public static SessionRepository provideLoginSession(CacheStoreFactory instance, Context context) {
    return Preconditions.checkNotNullFromProvides(instance.createSessionRepository(context));
  }

  @Override
  public SessionRepository get() {
    return provideLoginSession(module, contextProvider.get());
  }
}
