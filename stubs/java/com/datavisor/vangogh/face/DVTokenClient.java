package com.datavisor.vangogh.face;

import android.content.Context;

import java.util.UUID;

/**
 * Stand-in for the DataVisor SDK's token client, which is not published: it hands out one random
 * device token per install-time instance instead of asking DataVisor's servers.
 */
public final class DVTokenClient {
    private static DVTokenClient instance;
    private final String token = UUID.randomUUID().toString();

    private DVTokenClient() {
    }

    public static synchronized DVTokenClient getInstance(Context context) {
        if (instance == null) {
            instance = new DVTokenClient();
        }
        return instance;
    }

    public String getToken() {
        return token;
    }
}
