package com.evlatia.kelontongapp.qrscanner.view.scanner;

import com.evlatia.kelontongapp.viewmodel.ViewModelFactory;

public final class ScannerInjector {
    public static void injectViewModelFactory(ScannerActivity instance, ViewModelFactory factory) {
        // Written directly, so viewModelFactory must stay non-private in this package.
        instance.viewModelFactory = factory;
    }
}
