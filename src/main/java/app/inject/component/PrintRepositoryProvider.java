package app.inject.component;

import app.login.session.SessionRepository;
import dagger.internal.Preconditions;

public final class PrintRepositoryProvider {
    public static SessionRepository provideRepository(NetworkModule module) {
        SessionRepository tracker = module.provideTracker();
        return Preconditions.checkNotNullFromProvides(tracker);
    }
}
