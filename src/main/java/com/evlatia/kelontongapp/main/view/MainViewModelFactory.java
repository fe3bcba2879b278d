package com.evlatia.kelontongapp.main.view;

import android.app.Application;

import com.evlatia.kelontongapp.coroutines.ScopeProvider;
import com.evlatia.kelontongapp.datavisor.schedule.TokenRefreshGate;
import com.evlatia.kelontongapp.prefs.AppPreferences;

import f.a.a;

/**
 * Dependencies are kept as providers and only resolved in get(), so building this factory creates
 * no view model or dependency.
 */
public final class MainViewModelFactory implements a<KelontongMainViewModel> {
    private final a<Application> applicationProvider;
    private final a<TokenRefreshGate> dataVisorRepositoryProvider;
    private final a<AppPreferences> settingsProvider;
    private final a<ScopeProvider> trackerProvider;

    public MainViewModelFactory(a<Application> applicationProvider,
                                a<TokenRefreshGate> dataVisorRepositoryProvider,
                                a<AppPreferences> settingsProvider,
                                a<ScopeProvider> trackerProvider) {
        this.applicationProvider = applicationProvider;
        this.dataVisorRepositoryProvider = dataVisorRepositoryProvider;
        this.settingsProvider = settingsProvider;
        this.trackerProvider = trackerProvider;
    }

    public static MainViewModelFactory create(a<Application> applicationProvider,
                                              a<TokenRefreshGate> dataVisorRepositoryProvider,
                                              a<AppPreferences> settingsProvider,
                                              a<ScopeProvider> trackerProvider) {
        return new MainViewModelFactory(applicationProvider,
                dataVisorRepositoryProvider,
                settingsProvider,
                trackerProvider);
    }

    /**
     * Lets callers build the view model from values they have already resolved, without creating a
     * factory instance.
     */
    public static KelontongMainViewModel newMainViewModel(Application application,
                                                          TokenRefreshGate dataVisorRepository,
                                                          AppPreferences settings,
                                                          ScopeProvider tracker) {
        return new KelontongMainViewModel(application, dataVisorRepository, settings, tracker);
    }

    @Override
    public KelontongMainViewModel get() {
        // All four providers are resolved on every call, in constructor argument order. This
        // yields a new view model each time, since nothing is cached here.
        return newMainViewModel(
                applicationProvider.get(),
                dataVisorRepositoryProvider.get(),
                settingsProvider.get(),
                trackerProvider.get());
    }
}
