/*
 * Supplies the token refresh scheduler wherever a refresh gate is requested, and builds a cookie
 * writer over the given preferences.
 */
package com.evlatia.kelontongapp.datavisor.di

import android.content.SharedPreferences
import com.evlatia.kelontongapp.datavisor.cookie.CookieWriter
import com.evlatia.kelontongapp.datavisor.schedule.TokenRefreshGate
import com.evlatia.kelontongapp.datavisor.schedule.TokenRefreshScheduler

class DataVisorModule {
    fun provideDataVisorUseCase(dataVisorUseCase: TokenRefreshScheduler): TokenRefreshGate =
        dataVisorUseCase

    fun provideDataVisorStorage(prefs: SharedPreferences) =
        CookieWriter(prefs)
}
