package app.inject;

public final class FieldInjector {
    public static void inject(ServerLoggerHolder object, ServerLoggerManager manager) {
        object.serverLoggerManager = manager;
    }
}
