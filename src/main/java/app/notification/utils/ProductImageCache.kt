package app.notification.utils

import android.content.Context
import android.graphics.Bitmap
import com.evlatia.notifications.model.ProductInfo

/**
 * The product images of a product notification, as downloaded to local files.
 */
object ProductImageCache {
    fun decodeBitmap(path: String?): Bitmap? = ImageLoader.loadBitmap(path)

    fun prefetchImages(context: Context, list: ArrayList<ProductInfo>) {
        list.forEach {
            decodeBitmap(it.productImage)
            decodeBitmap(it.badgeIcon)
            decodeBitmap(it.reviewIcon)
        }
    }
}
