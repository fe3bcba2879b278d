/*
 * Wires the print logging graph from a NetworkModule. The builder requires a module, and the
 * component builds a cached log API provider. Each onEvent call then injects a newly built
 * ServerLoggerManager into the given holder. That manager receives a repository built over the
 * shared API, plus the module's Application and session repository, each checked for null by its
 * provider class.
 */
package app.inject.component;

import app.inject.FieldInjector;
import app.inject.ServerLoggerHolder;
import app.inject.ServerLoggerManager;
import dagger.internal.DoubleCheck;
import dagger.internal.Preconditions;
import javax.inject.Provider;
import network.api.MitraLogApi;
import network.repository.MitraLogRepository;

public final class DaggerPrintComponent implements EventCallback {
    private final DaggerPrintComponent self = this;

    public static PrintComponentBuilder builder() {
        return new PrintComponentBuilder();
    }

    public static final class PrintComponentBuilder {
        private NetworkModule module;

        private PrintComponentBuilder() {
        }

        public EventCallback build() {
            // build() throws if setModule() was never called, and setModule() itself rejects null.
            Preconditions.checkBuilderRequirement(module, NetworkModule.class);
            return new DaggerPrintComponent(module);
        }

        public PrintComponentBuilder setModule(NetworkModule module) {
            this.module = Preconditions.checkNotNull(module);
            return this;
        }
    }

    private DaggerPrintComponent(NetworkModule module) {
        // Stored before initialize(), and the manager and repository factory methods read this
        // field.
        this.module = module;
        initialize(module);
    }

    private Provider<MitraLogApi> mitraLogApiProvider;

    private void initialize(final NetworkModule module) {

        // DoubleCheck keeps the first API instance. Every repository built by this component
        // shares one MitraLogApi, while each injection still gets a new repository and manager.
        this.mitraLogApiProvider =
                DoubleCheck.provider(CorePresenterProvider.create(module));
    }

    private ServerLoggerHolder injectHolder(ServerLoggerHolder holder) {
        FieldInjector.inject(holder, createServerLoggerManager());

        return holder;
    }

    private ServerLoggerManager createServerLoggerManager() {
        return new ServerLoggerManager(createMitraLogRepository(),
                ApplicationProvider.provideApplication(module),
                PrintRepositoryProvider.provideUserSession(module)
        );
    }

    private final NetworkModule module;

    private MitraLogRepository createMitraLogRepository() {
        return PrintServiceProvider.provideLogRepository(module, this.mitraLogApiProvider.get());
    }

    @Override
    public void onEvent(ServerLoggerHolder holder) {
        injectHolder(holder);
    }
}
