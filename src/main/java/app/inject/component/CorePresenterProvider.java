package app.inject.component;

import dagger.internal.Preconditions;
import javax.inject.Provider;
import network.api.MitraLogApi;

public final class CorePresenterProvider implements Provider {
    private final NetworkModule module;

    public CorePresenterProvider(NetworkModule module) {
        this.module = module;
    }

    @Override
    public MitraLogApi get() {
        return provideCore(module);
    }

    public static CorePresenterProvider create(NetworkModule module) {
        return new CorePresenterProvider(module);
    }

    public static network.api.MitraLogApi provideCore(NetworkModule instance) {
        MitraLogApi core = instance.provideMitraLogApi();

        return Preconditions.checkNotNullFromProvides(core);
    }

}
