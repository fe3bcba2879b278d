package com.evlatia.kelontongapp.cache.wrapper;

import com.evlatia.kelontongapp.cache.ValidateQRUseCase;

import javax.inject.Provider;

public final class CacheWrapperProvider implements Provider<ScannerViewModel> {
    private final Provider<ValidateQRUseCase> useCaseProvider;

    public CacheWrapperProvider(Provider<ValidateQRUseCase> useCaseProvider) {
        this.useCaseProvider = useCaseProvider;
    }

    public static CacheWrapperProvider create(Provider<ValidateQRUseCase> useCaseProvider) {
        return new CacheWrapperProvider(useCaseProvider);
    }

    public static ScannerViewModel newInstance(ValidateQRUseCase useCase) {
        return new ScannerViewModel(useCase);
    }

    @Override
    public ScannerViewModel get() {
        // A use case is pulled from useCaseProvider on each call, so each view model gets its own
        // unless that provider reuses one.
        return newInstance(this.useCaseProvider.get());
    }
}
