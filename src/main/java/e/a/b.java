package e.a;

import dagger.internal.Preconditions;

/**
 * The null checks that the injection factories and components call.
 */
public final class b {
    public static <T> T b(T reference) {
        return Preconditions.checkNotNull(reference);
    }

    public static <T> T e(T instance) {
        return Preconditions.checkNotNullFromProvides(instance);
    }

    public static <T> void a(T requirement, Class<T> clazz) {
        Preconditions.checkBuilderRequirement(requirement, clazz);
    }
}
