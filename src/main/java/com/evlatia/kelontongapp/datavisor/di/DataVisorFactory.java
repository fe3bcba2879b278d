package com.evlatia.kelontongapp.datavisor.di;

import android.content.SharedPreferences;

import com.evlatia.kelontongapp.datavisor.cookie.CookieWriter;

public final class DataVisorFactory implements f.a.a<CookieWriter> {
    private final DataVisorModule module;
    private final f.a.a<SharedPreferences> prefsProvider;

    public DataVisorFactory(DataVisorModule module, f.a.a<SharedPreferences> prefsProvider) {
        this.module = module;
        this.prefsProvider = prefsProvider;
    }

    public static DataVisorFactory create(DataVisorModule module, f.a.a<SharedPreferences> prefsProvider) {
        return new DataVisorFactory(module, prefsProvider);
    }

    // Builds the storage from the module and rejects a null result.
    public static CookieWriter provideDataVisorStorage(DataVisorModule dataVisorModule, SharedPreferences prefs) {
        // Nothing is cached here, so every call goes back to the module for the storage.
        CookieWriter cookieWriter = dataVisorModule.provideDataVisorStorage(prefs);
        return e.a.b.e(cookieWriter);
    }

    @Override
    public CookieWriter get() {
        return provideDataVisorStorage(module, prefsProvider.get());
    }
}
