/*
 * Static setters that assign a CookieWriter, AppPreferences and ViewModelProvider.Factory directly
 * into fields of a KelontongMainActivity. Those fields must stay reachable from this package, and
 * no value is checked for null.
 */
package com.evlatia.kelontongapp.main.view;

import androidx.lifecycle.ViewModelProvider;

import com.evlatia.kelontongapp.datavisor.cookie.CookieWriter;
import com.evlatia.kelontongapp.prefs.AppPreferences;

public final class MainActivityInjector {
    public static void injectCookieWriter(KelontongMainActivity instance, CookieWriter cookieWriter) {
        instance.cookieWriter = cookieWriter;

    }

    public static void injectPrefs(KelontongMainActivity instance, AppPreferences prefs) {
        instance.prefs = prefs;

    }

    public static void injectViewModelFactory(KelontongMainActivity instance, ViewModelProvider.Factory viewModelFactory) {
        instance.viewModelFactory = viewModelFactory;
    }
}
