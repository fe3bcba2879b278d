package app.notification.utils

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import com.evlatia.notifications.model.Carousel
import java.io.File
import java.net.URL
import java.util.concurrent.ConcurrentHashMap

/**
 * Loads notification images from a local file or the network, and keeps them in memory by address.
 * Loading blocks, so it runs off the main thread.
 */
object ImageLoader {
    private val cache = ConcurrentHashMap<String, Bitmap>()

    fun loadBitmap(url: String?): Bitmap? {
        if (url.isNullOrEmpty()) return null
        cache[url]?.let { return it }
        val bitmap = try {
            if (File(url).exists()) BitmapFactory.decodeFile(url) else URL(url).openStream().use { BitmapFactory.decodeStream(it) }
        } catch (e: Exception) {
            null
        }
        return bitmap?.also { cache[url] = it }
    }

    fun preloadCarouselImages(context: Context, list: ArrayList<Carousel>) {
        list.forEach { loadBitmap(it.filePath ?: it.imageUrl) }
    }
}
