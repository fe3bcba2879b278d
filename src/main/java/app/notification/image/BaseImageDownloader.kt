package app.notification.image

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.RectF
import androidx.annotation.DrawableRes
import com.evlatia.notifications.model.BaseNotificationModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.coroutines.withTimeoutOrNull
import java.io.File
import java.net.URL

/**
 * Downloads the images of one notification style into local files before it is shown; a download
 * that fails leaves the address as it was.
 */
abstract class BaseImageDownloader(protected val model: BaseNotificationModel) {

    abstract suspend fun downloadAndVerify(context: Context): BaseNotificationModel

    open suspend fun clearInvalidUrls() {}

    /**
     * The image at url scaled to size (cropped to it when the size says so, corners rounded by
     * cornerRadius), saved as a PNG; its path, or null.
     */
    protected suspend fun downloadImage(
        context: Context,
        url: String?,
        size: NotificationImageSize,
        cornerRadius: Int = 0
    ): String? {
        if (url.isNullOrEmpty()) return null
        val bitmap = withContext(Dispatchers.IO) {
            withTimeoutOrNull(size.duration * 1000) {
                try {
                    URL(url).openStream().use { BitmapFactory.decodeStream(it) }
                } catch (e: Exception) {
                    null
                }
            }
        } ?: return null
        return save(context, url.hashCode().toString(), shape(bitmap, size, cornerRadius))
    }

    protected suspend fun downloadImage(context: Context, @DrawableRes drawableId: Int, size: NotificationImageSize): String? {
        val bitmap = BitmapFactory.decodeResource(context.resources, drawableId) ?: return null
        return save(context, "drawable_$drawableId", shape(bitmap, size, 0))
    }

    private fun shape(source: Bitmap, size: NotificationImageSize, cornerRadius: Int): Bitmap {
        val scaled = if (size.cropped) {
            val scale = maxOf(size.width.toFloat() / source.width, size.height.toFloat() / source.height)
            val width = (size.width / scale).toInt().coerceIn(1, source.width)
            val height = (size.height / scale).toInt().coerceIn(1, source.height)
            val cropped = Bitmap.createBitmap(source, (source.width - width) / 2, (source.height - height) / 2, width, height)
            Bitmap.createScaledBitmap(cropped, size.width, size.height, true)
        } else {
            Bitmap.createScaledBitmap(source, size.width, size.height, true)
        }
        if (cornerRadius <= 0) return scaled
        val rounded = Bitmap.createBitmap(scaled.width, scaled.height, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(rounded)
        val paint = Paint(Paint.ANTI_ALIAS_FLAG)
        val rect = RectF(0f, 0f, scaled.width.toFloat(), scaled.height.toFloat())
        canvas.drawRoundRect(rect, cornerRadius.toFloat(), cornerRadius.toFloat(), paint)
        paint.xfermode = PorterDuffXfermode(PorterDuff.Mode.SRC_IN)
        canvas.drawBitmap(scaled, 0f, 0f, paint)
        return rounded
    }

    private suspend fun save(context: Context, name: String, bitmap: Bitmap): String? = withContext(Dispatchers.IO) {
        try {
            val file = File(File(context.cacheDir, "notification").apply { mkdirs() }, "$name.png")
            file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
            file.absolutePath
        } catch (e: Exception) {
            null
        }
    }
}
