/*
 * Returns the module's Application and rejects a null through Dagger's provision check.
 */
package app.inject.component;

import android.app.Application;
import dagger.internal.Preconditions;

public final class ApplicationProvider {
    public static Application provideApplication(NetworkModule module) {
        return Preconditions.checkNotNullFromProvides(module.getApp());
    }
}
