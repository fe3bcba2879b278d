package com.evlatia.kelontongapp.network

import com.evlatia.kelontongapp.prefs.AppPreferences
import com.evlatia.kelontongapp.util.EmptyHolder

object BaseUrlResolver {

    /**
     * Returns baseUrl unchanged; prefs is not read.
     */
    fun resolveBaseUrl(baseUrl: String, holder: EmptyHolder?, prefs: AppPreferences): String {
        // Only a missing holder is supported; any given holder fails
        if (holder != null) {
            throw NullPointerException()
        }
        return baseUrl
    }
}
