/*
 * Runs one upload pass. When Iris is enabled in preferences, it passes maxRow to
 * sendRemainingEvent, and a zero or nonzero result sets the alarm with opposite flag pairs. When
 * disabled, it does nothing.
 */
package com.evlatia.iris.worker

import android.content.Context
import app.iris.analytics.IrisAnalytics
import app.iris.session.IrisPreferences
import app.tracking.TrackingRepository

object IrisServiceCore {
    suspend fun run(context: Context, maxRow: Int) {
        if (IrisPreferences(context).isIrisEnabled) {
            val irisRepository = TrackingRepository(context)
            val remaining = irisRepository.sendRemainingEvent(maxRow)
            if (remaining == 0) {
                IrisAnalytics.getInstance(context).setAlarm(false, true)
            } else {
                IrisAnalytics.getInstance(context).setAlarm(true, false)
            }
        }
    }
}
