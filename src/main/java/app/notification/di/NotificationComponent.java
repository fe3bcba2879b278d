/*
 * Supplies a SessionRepository to CMBroadcastReceiver instances. The builder requires a
 * CacheStoreFactory, and build creates the component. initialize chains a ContextProvider into a
 * LoginSessionProvider and wraps the result in DoubleCheck. Each onReceive call then passes the
 * receiver to injectReceiver, which sets that provider's repository on it.
 */
package app.notification.di;

import android.content.Context;

import app.login.session.SessionRepository;
import app.notification.cache.CacheStoreFactory;
import app.notification.cache.ContextProvider;
import app.notification.cache.LoginSessionProvider;

import com.evlatia.notifications.receiver.CMBroadcastReceiver;
import com.evlatia.notifications.receiver.CMBroadcastReceiverInjector;

import dagger.internal.DoubleCheck;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class NotificationComponent implements BroadcastReceiverListener {
  private Provider<Context> contextProvider;

  private Provider<SessionRepository> loginSessionProvider;

  private final NotificationComponent self = this;

  /**
   * Private, so instances come only from NotificationComponentBuilder.build, which has already
   * checked for a non-null factory.
   */
  private NotificationComponent(CacheStoreFactory cacheStoreFactory) {
    initialize(cacheStoreFactory);
  }

  public static NotificationComponentBuilder builder() {
    return new NotificationComponentBuilder();
  }

  private void initialize(final CacheStoreFactory cacheStoreFactory) {
    // contextProvider is assigned inside the argument list, so it is set before
    // LoginSessionProvider captures it. The DoubleCheck wrapper caches the first result, so every
    // receiver injected here shares one repository.
    this.loginSessionProvider = DoubleCheck.provider(LoginSessionProvider.create(cacheStoreFactory, contextProvider = ContextProvider.create(cacheStoreFactory)));
  }

  private CMBroadcastReceiver injectReceiver(CMBroadcastReceiver instance) {
    // Nothing is built until the first receiver arrives. That first call runs getContext and then
    // createSessionRepository on the factory.
    CMBroadcastReceiverInjector.injectSessionRepository(instance, loginSessionProvider.get());
    return instance;
  }

  @Override
  public void onReceive(CMBroadcastReceiver broadcastReceiver) {
    injectReceiver(broadcastReceiver);
  }

  public static final class NotificationComponentBuilder {
    private CacheStoreFactory module;

    private NotificationComponentBuilder() {
    }

    public NotificationComponentBuilder module(CacheStoreFactory module) {
      // A null module fails here, at the setter, not later at build.
      this.module = Preconditions.checkNotNull(module);
      return this;
    }

    public BroadcastReceiverListener build() {
      // Throws if module was never called, so build cannot create a component without a factory.
      Preconditions.checkBuilderRequirement(module, CacheStoreFactory.class);
      return new NotificationComponent(module);
    }
  }
}
