/*
 * Sets the holder's serverLoggerManager field to the given manager.
 */
package app.inject;

public final class FieldInjector {
    public static void inject(ServerLoggerHolder holder, ServerLoggerManager manager) {
        holder.serverLoggerManager = manager;
    }
}
