package com.evlatia.kelontongapp.datavisor.di;

import com.evlatia.kelontongapp.datavisor.schedule.TokenRefreshGate;
import com.evlatia.kelontongapp.datavisor.schedule.TokenRefreshScheduler;

public final class VisorStoreFactory implements f.a.a<TokenRefreshGate> {
    /**
     * Holds the module instance itself and uses it directly. Only the scheduler behind
     * schedulerProvider is resolved later.
     */
    private final DataVisorModule module;
    private final f.a.a<TokenRefreshScheduler> schedulerProvider;

    public VisorStoreFactory(DataVisorModule module, f.a.a<TokenRefreshScheduler> schedulerProvider) {
        this.module = module;
        this.schedulerProvider = schedulerProvider;
    }

    public static VisorStoreFactory create(DataVisorModule module,
                                           f.a.a<TokenRefreshScheduler> schedulerProvider) {
        return new VisorStoreFactory(module, schedulerProvider);
    }

    // Builds the use case from the module and rejects a null result.
    public static TokenRefreshGate provideDataVisorUseCase(DataVisorModule dataVisorModule, TokenRefreshScheduler scheduler) {
        TokenRefreshGate gate = dataVisorModule.provideDataVisorUseCase(scheduler);
        return e.a.b.e(gate);
    }

    @Override
    public TokenRefreshGate get() {
        // The scheduler is resolved on every get(), so a new gate is built each time unless the
        // module or scheduler provider reuses instances.
        return provideDataVisorUseCase(module, schedulerProvider.get());
    }
}
