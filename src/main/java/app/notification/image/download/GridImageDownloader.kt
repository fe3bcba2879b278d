/*
 * Downloads each grid cell's image at BIG_IMAGE_GRID size and writes the local path back into the
 * same image field. clearInvalidUrls then looks for any cell still holding a web URL.
 */
package app.notification.image.download

import android.content.Context
import app.notification.image.BaseImageDownloader
import app.notification.image.NotificationImageSize
import com.evlatia.notifications.model.BaseNotificationModel

class GridImageDownloader(baseNotificationModel: BaseNotificationModel) :
    BaseImageDownloader(baseNotificationModel) {

    override suspend fun downloadAndVerify(context: Context): BaseNotificationModel {
        model.grid.forEach { grid ->
            grid.image?.let {
                val imagePath = downloadImage(context,it, NotificationImageSize.BIG_IMAGE_GRID)
                if (imagePath != null) {
                    // Because the path overwrites the URL field itself, a failed download leaves
                    // the original web URL in place.
                    grid.image = imagePath
                }
            }
        }
        clearInvalidUrls()
        return model
    }

    override suspend fun clearInvalidUrls() {
        for (grid in model.grid) {
            val url = grid.image
            // a web URL left over means the download failed, so fall back to the general style
            if (url != null && (url.startsWith("http") || url.startsWith("www"))) {
                model.type = "General"
                model.grid.clear()
                // A single leftover URL is enough to trigger the fallback, and stopping at once
                // avoids continuing to iterate a list that was just cleared.
                break
            }
        }
    }
}
