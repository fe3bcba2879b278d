/*
 * Covers general notifications, which carry no images: downloadAndVerify only calls the empty
 * clearInvalidUrls and returns the model it was given.
 */
package app.notification.image.download

import android.content.Context
import app.notification.image.BaseImageDownloader
import com.evlatia.notifications.model.BaseNotificationModel

class GeneralImageDownloader (
    baseNotificationModel: BaseNotificationModel
) : BaseImageDownloader(baseNotificationModel) {

    /**
     * This keeps the same call order as the other downloaders even though nothing is fetched.
     */
    override suspend fun downloadAndVerify(context: Context): BaseNotificationModel {
        clearInvalidUrls()
        return model
    }

    override suspend fun clearInvalidUrls() {
        //stub, no image step for general notification
    }
}
