package com.evlatia.kelontongapp.main.view;

import androidx.lifecycle.ViewModelProvider;

import com.evlatia.kelontongapp.datavisor.cookie.CookieWriter;
import com.evlatia.kelontongapp.prefs.AppPreferences;

/**
 * These assign fields directly, so those fields in KelontongMainActivity must stay non-private and
 * in this package.
 */
public final class MainActivityInjector {
    public static void injectVisorConfig(KelontongMainActivity instance, CookieWriter dvHelper) {
        instance.dvHelper = dvHelper;

    }

    public static void injectSettings(KelontongMainActivity instance, AppPreferences prefs) {
        instance.prefs = prefs;

    }

    public static void injectViewModelFactory(KelontongMainActivity instance, ViewModelProvider.Factory viewModelFactory) {
        instance.viewModelFactory = viewModelFactory;
    }
}
