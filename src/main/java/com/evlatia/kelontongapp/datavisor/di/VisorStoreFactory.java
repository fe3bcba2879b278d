package com.evlatia.kelontongapp.datavisor.di;

import com.evlatia.kelontongapp.datavisor.schedule.TokenRefreshGate;
import com.evlatia.kelontongapp.datavisor.schedule.TokenRefreshScheduler;

import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class VisorStoreFactory implements Provider<TokenRefreshGate> {
    /**
     * Holds the module instance itself and uses it directly. Only the scheduler behind
     * schedulerProvider is resolved later.
     */
    private final DataVisorModule module;
    private final Provider<TokenRefreshScheduler> schedulerProvider;

    public VisorStoreFactory(DataVisorModule module, Provider<TokenRefreshScheduler> schedulerProvider) {
        this.module = module;
        this.schedulerProvider = schedulerProvider;
    }

    public static VisorStoreFactory create(DataVisorModule module,
                                           Provider<TokenRefreshScheduler> schedulerProvider) {
        return new VisorStoreFactory(module, schedulerProvider);
    }

    // Builds the use case from the module and rejects a null result.
    public static TokenRefreshGate provideDataVisorUseCase(DataVisorModule dataVisorModule, TokenRefreshScheduler scheduler) {
        TokenRefreshGate gate = dataVisorModule.provideDataVisorUseCase(scheduler);
        return Preconditions.checkNotNullFromProvides(gate);
    }

    @Override
    public TokenRefreshGate get() {
        // The scheduler is resolved on every get(), so a new gate is built each time unless the
        // module or scheduler provider reuses instances.
        return provideDataVisorUseCase(module, schedulerProvider.get());
    }
}
