/*
 * Takes the session repository from the network module and passes it through Dagger's provision
 * check, which rejects a null.
 */
package app.inject.component;

import app.login.session.SessionRepository;
import dagger.internal.Preconditions;

public final class PrintRepositoryProvider {
    public static SessionRepository provideUserSession(NetworkModule module) {
        SessionRepository userSession = module.provideUserSession();
        return Preconditions.checkNotNullFromProvides(userSession);
    }
}
