/*
 * Text item with Gson field names, whose defaults are left alignment 0, normal size 77 and style
 * 88, which turns bold and underline off.
 */
package com.evlatia.kelontongapp.printer.item

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class Text(
    @Expose
    @SerializedName("value")
    val value: String,
    @Expose
    @SerializedName("alignment")
    val alignment: Int = 0,
    @Expose
    @SerializedName("size")
    val size: Int = 77,
    @Expose
    @SerializedName("style")
    val style: Int = 88
): Printable
