/*
 * Callback that receives the DeviceLocation from LocationFetcher, whose flag tells the outcome.
 */
package com.evlatia.kelontongapp.location

import com.evlatia.kelontongapp.model.DeviceLocation

interface LocationResultListener {
    fun onFinishRetrievedLocation(deviceLocation: DeviceLocation)
}
