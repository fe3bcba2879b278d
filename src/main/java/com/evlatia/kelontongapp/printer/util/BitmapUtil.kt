package com.evlatia.kelontongapp.printer.util

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import com.evlatia.kelontongapp.R

object BitmapUtil {

    /**
     * The ESC/POS raster image command (GS v 0) for the bitmap: one bit a pixel, rows padded to
     * whole bytes; a pixel prints when it is opaque and darker than mid grey.
     */
    fun decodeBitmap(bitmap: Bitmap): ByteArray {
        val widthBytes = (bitmap.width + 7) / 8
        val height = bitmap.height
        val data = ByteArray(8 + widthBytes * height)
        val header = byteArrayOf(0x1D, 0x76, 0x30, 0x00, (widthBytes % 256).toByte(), (widthBytes / 256).toByte(),
            (height % 256).toByte(), (height / 256).toByte())
        header.copyInto(data)
        for (y in 0 until height) {
            for (x in 0 until bitmap.width) {
                val pixel = bitmap.getPixel(x, y)
                val luminance = (Color.red(pixel) * 299 + Color.green(pixel) * 587 + Color.blue(pixel) * 114) / 1000
                if (Color.alpha(pixel) >= 128 && luminance < 128) {
                    val index = 8 + y * widthBytes + x / 8
                    data[index] = (data[index].toInt() or (0x80 shr (x % 8))).toByte()
                }
            }
        }
        return data
    }

    fun createBlankImage(height: Int, width: Int): Bitmap =
        Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.WHITE) }

    /**
     * The receipt logo, scaled to the requested size.
     */
    fun createBitmap(context: Context, width: Int, height: Int): Bitmap =
        Bitmap.createScaledBitmap(BitmapFactory.decodeResource(context.resources, R.drawable.receipt_logo), width, height, true)
}
