/*
 * Horizontal rule item printed as maxChar dashes, 32 by default.
 */
package com.evlatia.kelontongapp.printer.item

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class Line(
    @Expose
    @SerializedName("maxChar")
    val maxChar: Int = 32
): Printable
