/*
 * Schedules and runs background uploads through WorkManager under the single unique name
 * IRIS_WORKER. scheduleWorker throttles its callers, takes a cached one-time request that needs a
 * network connection, and enqueues it with a policy chosen by retry mode and by whether a run is
 * active. doWork reads the row limit and hands off to IrisServiceCore. The companion state is
 * shared by every caller in the process and by the running worker.
 */
package com.evlatia.iris.worker

import android.content.Context
import androidx.work.Constraints
import androidx.work.CoroutineWorker
import androidx.work.Data
import androidx.work.ExistingWorkPolicy
import androidx.work.NetworkType
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkManager
import androidx.work.WorkerParameters
import app.iris.config.Configuration
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext

class IrisWorker(appContext: Context, params: WorkerParameters) :
    CoroutineWorker(appContext, params) {

    companion object {
        /**
         * Each cached request is built once, so its row limit and delay come from the config of
         * the first call in that mode. Later configs do not change it.
         */
        private var pendingRequest: OneTimeWorkRequest? = null
        private var retryRequest: OneTimeWorkRequest? = null
        @Volatile
        private var isRunning = false
        @Volatile
        private var lastRunTime = 0L
        private val THROTTLE_MS = 10000L
        /**
         * Called when the queue is drained: the pending upload is no longer needed.
         */
        fun cancel(context: Context) {
            WorkManager.getInstance(context).cancelUniqueWork("IRIS_WORKER")
        }

        private fun buildWorkRequest(
            config:  Configuration,
            isRetry: Boolean
        ):  OneTimeWorkRequest {
            return OneTimeWorkRequest.Builder(IrisWorker::class.java)
                .setConstraints(
                    Constraints.Builder()
                        .setRequiredNetworkType(NetworkType.CONNECTED)
                        .build()
                )
                .setInputData(
                    Data.Builder()
                        .putInt("MAX_ROW", config.maxRows)
                        .build()
                )
                .setInitialDelay(
                    if (isRetry) {
                        // retry: run ASAP
                        0L
                    } else {
                        // otherwise: wait for the configured interval
                        config.intervalSeconds
                    },
                    TimeUnit.SECONDS
                )
                .build()
        }

        private fun getOrCreateRequest(config:  Configuration, isRetry: Boolean):  OneTimeWorkRequest {
            return if (isRetry) {
                retryRequest ?: buildWorkRequest(config, isRetry = true).also { retryRequest = it }
            } else {
                pendingRequest ?: buildWorkRequest(config, isRetry = false).also { pendingRequest = it }
            }
        }

        suspend fun scheduleWorker(context: Context,  config: Configuration, isRetry: Boolean) {
            try {
                delay(500)
                // Throttle: only allow 1 enqueue per THROTTLE_MS window
                val now = System.currentTimeMillis()
                // lastRunTime starts at 0, so the first call passes. After an enqueue at t=0, a
                // call at t=5000 ms is dropped rather than deferred, and one at t=10001 ms goes
                // through. An enqueue that throws leaves lastRunTime unchanged.
                if ((now - lastRunTime) > THROTTLE_MS) {
                    val request = getOrCreateRequest(config, isRetry)
                    WorkManager.getInstance(context)
                        .enqueueUniqueWork(
                            "IRIS_WORKER",
                            if (isRetry) {
                                // A retry appends behind a running worker so that pass is not cut
                                // off, and otherwise replaces any waiting delayed request. A
                                // normal schedule keeps existing work, so an earlier wait is not
                                // restarted.
                                if (isRunning) ExistingWorkPolicy.APPEND else ExistingWorkPolicy.REPLACE
                            } else {
                                ExistingWorkPolicy.KEEP
                            },
                            request
                        )
                    lastRunTime = System.currentTimeMillis()
                }
            } catch (ex: Exception) {
                ex.printStackTrace()
            }
        }
    }


    override suspend fun doWork(): Result = withContext(Dispatchers.IO) {
        isRunning = true
        try {
            // Falls back to 50 rows when the input data has no MAX_ROW.
            val maxRows = inputData.getInt("MAX_ROW", 50)
            IrisServiceCore.run(applicationContext, maxRows)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        isRunning = false
        // Success is reported even when the pass threw, so WorkManager does not retry this request
        // itself. isRunning is cleared after a caught exception too.
        Result.success()
    }

}
