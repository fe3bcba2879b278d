/*
 * Builds KelontongMainViewModel instances from four injected providers: an Application, a
 * TokenRefreshGate, AppPreferences and a ScopeProvider. The constructor and create only store the
 * providers, so nothing is resolved until get runs. get pulls one value from each provider and
 * passes them to newMainViewModel, which just calls the view model's constructor. Each call to get
 * therefore produces a separate view model.
 */
package com.evlatia.kelontongapp.main.view;

import android.app.Application;

import com.evlatia.kelontongapp.coroutines.ScopeProvider;
import com.evlatia.kelontongapp.datavisor.schedule.TokenRefreshGate;
import com.evlatia.kelontongapp.prefs.AppPreferences;

import javax.inject.Provider;

public final class MainViewModelFactory implements Provider<KelontongMainViewModel> {
    private final Provider<Application> applicationProvider;
    private final Provider<TokenRefreshGate> tokenRefreshGateProvider;
    private final Provider<AppPreferences> prefsProvider;
    private final Provider<ScopeProvider> dispatcherProvider;

    public MainViewModelFactory(Provider<Application> applicationProvider,
                                Provider<TokenRefreshGate> tokenRefreshGateProvider,
                                Provider<AppPreferences> prefsProvider,
                                Provider<ScopeProvider> dispatcherProvider) {
        this.applicationProvider = applicationProvider;
        this.tokenRefreshGateProvider = tokenRefreshGateProvider;
        this.prefsProvider = prefsProvider;
        this.dispatcherProvider = dispatcherProvider;
    }

    public static MainViewModelFactory create(Provider<Application> applicationProvider,
                                              Provider<TokenRefreshGate> tokenRefreshGateProvider,
                                              Provider<AppPreferences> prefsProvider,
                                              Provider<ScopeProvider> dispatcherProvider) {
        return new MainViewModelFactory(applicationProvider,
                tokenRefreshGateProvider,
                prefsProvider,
                dispatcherProvider);
    }

    /**
     * Lets a caller that already holds the four dependencies build a view model without wrapping
     * them in providers. The parameters are in the same order as the constructor's.
     */
    public static KelontongMainViewModel newMainViewModel(Application application,
                                                          TokenRefreshGate tokenRefreshGate,
                                                          AppPreferences prefs,
                                                          ScopeProvider dispatcher) {
        return new KelontongMainViewModel(application, tokenRefreshGate, prefs, dispatcher);
    }

    @Override
    public KelontongMainViewModel get() {
        // The providers are queried in constructor-argument order on every call. Providers that
        // create new objects give each view model its own dependencies, while scoped providers
        // make view models share them.
        return newMainViewModel(
                applicationProvider.get(),
                tokenRefreshGateProvider.get(),
                prefsProvider.get(),
                dispatcherProvider.get());
    }
}
