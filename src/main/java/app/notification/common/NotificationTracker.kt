package app.notification.common

import android.content.Context
import app.iris.analytics.IrisAnalytics
import com.evlatia.notifications.model.BaseNotificationModel

/**
 * Records a push event (pushReceived, pushClicked, ...) through Iris tracking.
 */
object NotificationTracker {
    fun track(context: Context, event: String, model: BaseNotificationModel) {
        (IrisAnalytics.getInstance(context) as IrisAnalytics).saveEvent(
            mapOf(
                "event_ga" to event,
                "notification_id" to model.notificationId,
                "campaign_id" to model.campaignId,
                "element_id" to model.elementId.orEmpty(),
                "notification_type" to model.type.orEmpty()
            )
        )
    }
}
