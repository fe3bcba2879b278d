package com.evlatia.kelontongapp.scanner.di

import com.evlatia.kelontongapp.cache.CacheProvider
import com.evlatia.kelontongapp.cache.wrapper.CacheWrapperProvider
import com.evlatia.kelontongapp.cache.wrapper.ScannerViewModel
import com.evlatia.kelontongapp.di.AppComponent
import com.evlatia.kelontongapp.qrscanner.view.scanner.ScannerActivity
import com.evlatia.kelontongapp.qrscanner.view.scanner.ScannerInjector
import com.evlatia.kelontongapp.viewmodel.ViewModelFactory
import javax.inject.Provider

/**
 * Injects the QR scanner screen with a view model factory for ScannerViewModel.
 */
class ScannerComponent private constructor(val appComponent: AppComponent) {

    fun inject(activity: ScannerActivity) {
        val viewModelProvider = CacheWrapperProvider.create(CacheProvider.getInstance())
        ScannerInjector.injectViewModelFactory(
            activity, ViewModelFactory(mapOf(ScannerViewModel::class.java to Provider { viewModelProvider.get() }))
        )
    }

    class Builder {
        private var appComponent: AppComponent? = null

        fun appComponent(appComponent: AppComponent) = apply { this.appComponent = appComponent }

        fun build() = ScannerComponent(checkNotNull(appComponent))
    }

    companion object {
        fun builder() = Builder()
    }
}
