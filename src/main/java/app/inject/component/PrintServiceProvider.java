package app.inject.component;

import dagger.internal.Preconditions;
import network.api.MitraLogApi;
import network.repository.MitraLogRepository;

public final class PrintServiceProvider {
    public static MitraLogRepository provideLogRepository(NetworkModule instance, MitraLogApi mitraLog) {
        MitraLogRepository server = instance.provideRepository(mitraLog);

        return Preconditions.checkNotNullFromProvides(server);
    }
}
