/*
 * Supplies bitmaps from a URL, a default, or asynchronously through a callback.
 */
package app.notification.banner

import android.graphics.Bitmap

interface BitmapLoader {
    fun loadBitmap(url: String?): Bitmap?

    fun getDefaultBitmap(): Bitmap?

    fun loadBitmapAsync(id: Int, callback: (Bitmap) -> Unit)
}
