/*
 * Supplies a CookieWriter that DataVisorModule builds from SharedPreferences. get looks up the
 * preferences from prefsProvider at call time. It passes them, with the stored module, to the
 * static provideDataVisorStorage, which throws if the module returns null. Nothing is cached, so
 * each get asks the module again.
 */
package com.evlatia.kelontongapp.datavisor.di;

import android.content.SharedPreferences;

import com.evlatia.kelontongapp.datavisor.cookie.CookieWriter;

import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class DataVisorFactory implements Provider<CookieWriter> {
    private final DataVisorModule module;
    private final Provider<SharedPreferences> prefsProvider;

    public DataVisorFactory(DataVisorModule module, Provider<SharedPreferences> prefsProvider) {
        this.module = module;
        this.prefsProvider = prefsProvider;
    }

    public static DataVisorFactory create(DataVisorModule module, Provider<SharedPreferences> prefsProvider) {
        return new DataVisorFactory(module, prefsProvider);
    }

    // Builds the storage from the module and rejects a null result.
    public static CookieWriter provideDataVisorStorage(DataVisorModule dataVisorModule, SharedPreferences prefs) {
        CookieWriter cookieWriter = dataVisorModule.provideDataVisorStorage(prefs);
        return Preconditions.checkNotNullFromProvides(cookieWriter);
    }

    @Override
    public CookieWriter get() {
        // Whether repeated calls share one SharedPreferences instance depends only on how
        // prefsProvider is scoped.
        return provideDataVisorStorage(module, prefsProvider.get());
    }
}
