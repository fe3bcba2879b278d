/*
 * Supplies ValidateQRUseCase objects through the javax.inject Provider interface. Both get and
 * newInstance build a new use case on every call. getInstance hands out one shared provider,
 * created by the nested holder class.
 */
package com.evlatia.kelontongapp.cache;

import javax.inject.Provider;

public final class CacheProvider implements Provider<ValidateQRUseCase> {
    public static CacheProvider getInstance() {
        return CacheProvider.Holder.INSTANCE;
    }

    public static ValidateQRUseCase newInstance() {
        return new ValidateQRUseCase();
    }

    @Override
    public ValidateQRUseCase get() {
        return newInstance();
    }

    // Lazily initialised shared instance.
    private static final class Holder {
        private static final CacheProvider INSTANCE = new CacheProvider();
    }
}
