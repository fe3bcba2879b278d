package app.push.common.util

import com.evlatia.notifications.model.BaseNotificationModel

/**
 * A notification with action buttons is drawn in the Action style.
 */
val BaseNotificationModel.isActionStyle: Boolean
    get() = actionBtn.isNotEmpty()
