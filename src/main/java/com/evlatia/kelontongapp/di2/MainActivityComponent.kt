/*
 * Declares an injector for KelontongMainActivity, built by a Factory from an AppComponent.
 */
package com.evlatia.kelontongapp.di2

import com.evlatia.kelontongapp.di.AppComponent
import com.evlatia.kelontongapp.main.view.KelontongMainActivity

interface MainActivityComponent {

    fun inject(activity: KelontongMainActivity)

    interface Factory {
        fun create(appComponent: AppComponent): MainActivityComponent
    }
}
