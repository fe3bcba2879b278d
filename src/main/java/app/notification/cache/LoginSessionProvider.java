package app.notification.cache;

import android.content.Context;

import app.login.session.SessionRepository;

/**
 * Each get first asks contextProvider for a Context and then calls createSessionRepository with it. Both
 * steps run on every call unless the provider is wrapped in e.a.a.
 */
public final class LoginSessionProvider implements f.a.a<SessionRepository> {
  private final CacheStoreFactory module;

  private final f.a.a<Context> contextProvider;

  public LoginSessionProvider(CacheStoreFactory module, f.a.a<Context> contextProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
  }

  public static LoginSessionProvider create(CacheStoreFactory module, f.a.a<Context> contextProvider) {
    return new LoginSessionProvider(module, contextProvider);
  }

  public static SessionRepository provideLoginSession(CacheStoreFactory instance, Context context) {
    return e.a.b.e(instance.createSessionRepository(context));
  }

  @Override
  public SessionRepository get() {
    return provideLoginSession(module, contextProvider.get());
  }
}
