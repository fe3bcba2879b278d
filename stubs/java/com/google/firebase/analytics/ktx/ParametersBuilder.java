package com.google.firebase.analytics.ktx;

import android.os.Bundle;

/**
 * Stand-in for the Firebase Analytics KTX parameter builder: collects event parameters in a Bundle.
 */
public final class ParametersBuilder {
    private final Bundle bundle = new Bundle();

    /**
     * Only String values are accepted here, while the Firebase builder also takes Long, Double and
     * Bundle values.
     */
    public void param(String key, String value) {
        bundle.putString(key, value);
    }

    public Bundle getBundle() {
        return bundle;
    }
}
