package com.evlatia.kelontongapp.cache.wrapper;

import com.evlatia.kelontongapp.cache.ValidateQRUseCase;

public final class CacheWrapperProvider implements f.a.a<ScannerViewModel> {
    private final f.a.a<ValidateQRUseCase> useCaseProvider;

    public CacheWrapperProvider(f.a.a<ValidateQRUseCase> useCaseProvider) {
        this.useCaseProvider = useCaseProvider;
    }

    public static CacheWrapperProvider create(f.a.a<ValidateQRUseCase> useCaseProvider) {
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
