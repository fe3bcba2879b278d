/*
 * Adapts NetworkModule.provideMitraLogApi to a javax.inject Provider. Each get() asks the module
 * again, because nothing is cached here, and Dagger's provision check rejects a null API.
 * DaggerPrintComponent wraps this provider in DoubleCheck so that it is built once.
 */
package app.inject.component;

import dagger.internal.Preconditions;
import javax.inject.Provider;
import network.api.MitraLogApi;

public final class CorePresenterProvider implements Provider<MitraLogApi> {
    private final NetworkModule module;

    public CorePresenterProvider(NetworkModule module) {
        this.module = module;
    }

    @Override
    public MitraLogApi get() {
        return provideMitraLogApi(module);
    }

    public static CorePresenterProvider create(NetworkModule module) {
        return new CorePresenterProvider(module);
    }

    public static MitraLogApi provideMitraLogApi(NetworkModule instance) {
        MitraLogApi api = instance.provideMitraLogApi();

        return Preconditions.checkNotNullFromProvides(api);
    }

}
