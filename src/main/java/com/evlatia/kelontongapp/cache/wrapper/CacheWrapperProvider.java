package com.evlatia.kelontongapp.cache.wrapper;

import com.evlatia.kelontongapp.cache.ValidateQRUseCase;

public final class CacheWrapperProvider implements f.a.a<ScannerViewModel> {
    private final f.a.a<ValidateQRUseCase> cacheProvider;

    public CacheWrapperProvider(f.a.a<ValidateQRUseCase> cacheProvider) {
        this.cacheProvider = cacheProvider;
    }

    public static CacheWrapperProvider create(f.a.a<ValidateQRUseCase> cacheProvider) {
        return new CacheWrapperProvider(cacheProvider);
    }

    public static ScannerViewModel wrap(ValidateQRUseCase cache) {
        return new ScannerViewModel(cache);
    }

    @Override
    public ScannerViewModel get() {
        // A use case is pulled from cacheProvider on each call, so each view model gets its own
        // unless that provider reuses one.
        return wrap(this.cacheProvider.get());
    }
}
