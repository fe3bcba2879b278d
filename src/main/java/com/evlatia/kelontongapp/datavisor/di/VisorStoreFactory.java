package com.evlatia.kelontongapp.datavisor.di;

import com.evlatia.kelontongapp.datavisor.schedule.TokenRefreshGate;
import com.evlatia.kelontongapp.datavisor.schedule.TokenRefreshScheduler;

public final class VisorStoreFactory implements f.a.a<TokenRefreshGate> {
    /**
     * Holds the module instance itself and uses it directly. Only the scheduler behind
     * dataSourceProvider is resolved later.
     */
    private final DataVisorModule preferencesProvider;
    private final f.a.a<TokenRefreshScheduler> dataSourceProvider;

    public VisorStoreFactory(DataVisorModule preferencesProvider, f.a.a<TokenRefreshScheduler> dataSourceProvider) {
        this.preferencesProvider = preferencesProvider;
        this.dataSourceProvider = dataSourceProvider;
    }

    public static VisorStoreFactory create(DataVisorModule preferencesProvider,
                                           f.a.a<TokenRefreshScheduler> dataSourceProvider) {
        return new VisorStoreFactory(preferencesProvider, dataSourceProvider);
    }

    // Builds the use case from the module and rejects a null result.
    public static TokenRefreshGate provideStore(DataVisorModule dataVisorModule, TokenRefreshScheduler local) {
        TokenRefreshGate store = dataVisorModule.provideDataVisorUseCase(local);
        return e.a.b.e(store);
    }

    @Override
    public TokenRefreshGate get() {
        // The scheduler is resolved on every get(), so a new gate is built each time unless the
        // module or scheduler provider reuses instances.
        return provideStore(preferencesProvider, dataSourceProvider.get());
    }
}
