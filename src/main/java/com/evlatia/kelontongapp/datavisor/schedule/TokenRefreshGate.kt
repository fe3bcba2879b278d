/*
 * Decides whether page loading must wait for a DataVisor token fetch.
 */
package com.evlatia.kelontongapp.datavisor.schedule

/**
 * Says whether the DataVisor token must be fetched before the web app loads.
 */
interface TokenRefreshGate {
    fun shouldRefresh(): Boolean
}
