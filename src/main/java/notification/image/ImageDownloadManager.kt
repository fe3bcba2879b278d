/*
 * Returns a notification model whose images have been fetched by the downloader that
 * ImageDownloaderFactory picks for the model.
 */
package notification.image

import android.content.Context
import app.notification.image.ImageDownloaderFactory
import com.evlatia.notifications.model.BaseNotificationModel

class ImageDownloadManager(val context: Context, val baseNotificationModel: BaseNotificationModel) {

    companion object {
        // 이미지 다운로드 시작
        suspend fun download(context: Context, model: BaseNotificationModel): BaseNotificationModel {
            return ImageDownloadManager(context, model).startImageDownload()
        }
    }

    suspend fun startImageDownload(): BaseNotificationModel {
        val downloader = ImageDownloaderFactory.create(baseNotificationModel)
        val result = downloader?.downloadAndVerify(context)
        // When there is no downloader or the result is null, the original model comes back
        // unchanged.
        return result ?: baseNotificationModel
    }
}
