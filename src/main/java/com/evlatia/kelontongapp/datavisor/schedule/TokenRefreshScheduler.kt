/*
 * Starts the DataVisor token fetch when no token is stored, and exposes that fetch's progress as
 * LiveData under the same unique name.
 */
package com.evlatia.kelontongapp.datavisor.schedule

import android.content.SharedPreferences
import androidx.lifecycle.LiveData
import androidx.work.ExistingWorkPolicy
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkInfo
import androidx.work.WorkManager
import com.evlatia.kelontongapp.datavisor.DataVisorWorker
import com.evlatia.kelontongapp.datavisor.cookie.CookieWriter

/**
 * Runs DataVisorWorker as unique work while no token is stored.
 */
class TokenRefreshScheduler(
    private val workManager: WorkManager,
    private val prefs: SharedPreferences
) : TokenRefreshGate {

    override fun shouldRefresh(): Boolean {
        // A missing, empty or blank token all count as absent. KEEP reuses a fetch that is already
        // queued or running, so repeated calls start one worker only.
        val refresh = prefs.getString(CookieWriter.KEY_TOKEN, null).isNullOrBlank()
        if (refresh) {
            workManager.enqueueUniqueWork(
                WORK_NAME,
                ExistingWorkPolicy.KEEP,
                OneTimeWorkRequest.from(DataVisorWorker::class.java)
            )
        }
        return refresh
    }

    fun getWorkInfo(): LiveData<List<WorkInfo>> = workManager.getWorkInfosForUniqueWorkLiveData(WORK_NAME)

    companion object {
        const val WORK_NAME = "DATAVISOR_TOKEN"
    }
}
