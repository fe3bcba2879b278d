/*
 * Bitmap item to print, whose alignment defaults to 1, which the command maps to middle.
 */
package com.evlatia.kelontongapp.printer.item

import android.graphics.Bitmap

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class Image(
        @Expose
        @SerializedName("bitmap")
        val bitmap: Bitmap,
        val alignment: Int = 1
): Printable
