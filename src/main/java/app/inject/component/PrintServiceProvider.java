/*
 * Builds the log repository by handing the given API to the network module. It then rejects a null
 * result through Dagger's provision check before returning it.
 */
package app.inject.component;

import dagger.internal.Preconditions;
import network.api.MitraLogApi;
import network.repository.MitraLogRepository;

public final class PrintServiceProvider {
    public static MitraLogRepository provideLogRepository(NetworkModule instance, MitraLogApi api) {
        MitraLogRepository repository = instance.provideRepository(api);

        return Preconditions.checkNotNullFromProvides(repository);
    }
}
