/*
 * Fetches a DataVisor device token in the background and saves it under the key CookieWriter
 * reads.
 */
package com.evlatia.kelontongapp.datavisor

import android.content.Context
import android.content.SharedPreferences
import androidx.work.CoroutineWorker
import androidx.work.WorkerParameters
import com.datavisor.vangogh.face.DVTokenClient
import com.evlatia.kelontongapp.KelontongMainApplication
import com.evlatia.kelontongapp.datavisor.cookie.CookieWriter

/**
 * Gets a device token from DataVisor and stores it for CookieWriter.
 */
class DataVisorWorker(context: Context, params: WorkerParameters) : CoroutineWorker(context, params) {

    lateinit var tokenClient: DVTokenClient
    lateinit var prefs: SharedPreferences

    override suspend fun doWork(): Result {
        (applicationContext as KelontongMainApplication).appComponent.injectDataVisorWorker(this)
        val token = tokenClient.getToken() ?: return Result.retry()
        prefs.edit().putString(CookieWriter.KEY_TOKEN, token).apply()
        return Result.success()
    }
}
