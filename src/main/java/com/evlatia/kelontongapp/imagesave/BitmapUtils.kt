/*
 * Converts images between Bitmap, Base64 text and ImageView display through Glide. Encoding first
 * rescales the bitmap, then writes it as full-quality PNG and as Base64 with no line breaks.
 * Decoding turns Base64 text back into the bytes that Glide loads.
 */
package com.evlatia.kelontongapp.imagesave

import android.graphics.Bitmap
import android.util.Base64
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DecodeFormat
import com.bumptech.glide.load.engine.DiskCacheStrategy
import java.io.ByteArrayOutputStream

fun ImageView.loadBase64Into(img: String) {
    val decodedImage = img.decodeBase64()
    Glide.with(context).load(decodedImage).into(this)
}

fun ImageView.loadUrlInto(url: String) {
    Glide.with(context).load(url)
        .format(DecodeFormat.PREFER_ARGB_8888)
        .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
        .into(this)
}

fun Bitmap.encodeBitmapToBase64(): String {
    val outputStream = ByteArrayOutputStream()
    scaleBitmap(this)
        .compress(
            Bitmap.CompressFormat.PNG,
            100,
            outputStream
        )
    val byteArray: ByteArray = outputStream.toByteArray()
    return Base64.encodeToString(byteArray, Base64.NO_WRAP)
}

fun String.decodeBase64(): ByteArray = toByteArray().let { Base64.decode(it, Base64.NO_WRAP) }

// scale bitmap so that its larger side becomes MAX_SIZE, keeping the aspect ratio
private fun scaleBitmap(bitmap: Bitmap): Bitmap {
    val MAX_SIZE = 800
    val origWidth = bitmap.width
    val origHeight = bitmap.height
    var width = 0
    var height = 0

    if (origHeight > origWidth) {
        // Integer math keeps the ratio. For example, 1200x1600 gives 600x800. A smaller 400x300
        // bitmap is enlarged to 800x600, because the larger side is always set to 800.
        width = origWidth * MAX_SIZE / origHeight
        height = MAX_SIZE
    } else {
        width = MAX_SIZE
        height = origHeight * MAX_SIZE / origWidth
    }

    // With filter set to false, each output pixel takes the nearest source pixel rather than a
    // blend of neighbours.
    return Bitmap.createScaledBitmap(bitmap, width, height, false)
}
