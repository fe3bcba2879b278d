package app.notification.amplification

import android.app.Application
import app.login.session.LoginSessionStore
import app.notification.click.AmplificationPrefs
import app.notification.model.AmplificationNotifier
import app.notification.model.AmplificationResponse
import app.notification.query.PushDataQuery
import app.push.PushController
import gql.client.execute
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import java.util.concurrent.TimeUnit

object AmplificationDataSource {

    /**
     * Fetches the amplification data and hands its push payloads to the push controller
     * once the next fetch time has passed and the user is logged in.
     *
     * @param application - application context for the amplification prefs, the login
     * session and the push controller
     */
    fun invoke(application: Application) {
        val amplificationPrefs = AmplificationPrefs(application)
        val now = System.currentTimeMillis()

        // Logged-out users never fetch, and the stored next fetch time stays unchanged.
        if (!LoginSessionStore(application).isLoggedIn()) return

        // The stored value is compared with the wall clock, so it is an absolute epoch-millisecond
        // time, not a duration.
        if (now > amplificationPrefs.amplificationInterval) {
            GlobalScope.launch {
                try {
                    val data: AmplificationNotifier = PushDataQuery().execute()

                    val amplification = data.webhookAttributionNotifier
                    dispatchPushData(application, amplification)
                    // Saved only after dispatch finishes. If the query or dispatch throws, the old
                    // time stays and the next call retries. A nextFetch of 3600 gives now +
                    // 3,600,000 ms.
                    amplificationPrefs.amplificationInterval =
                        nextFetchTime(amplification.nextFetch)
                } catch (e: Exception) {
                }
            }
        }
    }

    // nextFetch is a delay in seconds from now
    private fun nextFetchTime(nextFetch: Long): Long =
        System.currentTimeMillis() + TimeUnit.SECONDS.toMillis(nextFetch)

    private fun dispatchPushData(
        application: Application,
        amplificationResponse: AmplificationResponse
    ) {
        // An empty list dispatches nothing. Each payload gets its own PushController.
        if (amplificationResponse.pushData.isNotEmpty()) {
            amplificationResponse.pushData.forEach { pushData ->
                PushController(application).handleNotificationAmplification(pushData)
            }

        }
    }

}
