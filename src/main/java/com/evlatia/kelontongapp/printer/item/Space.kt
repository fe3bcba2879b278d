package com.evlatia.kelontongapp.printer.item

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * Printed as a blank image height dots tall.
 */
data class Space(
    @Expose
    @SerializedName("width")
    val width: Int,
    @Expose
    @SerializedName("height")
    val height: Int
) : Printable
