/*
 * Turns a JSON array of print commands into a list of Printable items, and serializes any object
 * to JSON with Gson. parseCommand walks the array and picks a builder from each element's type
 * key; getText, getSpace and getImage fill any missing field with a default. Alignment, size and
 * style strings become integer codes in the small lookup helpers. Image items need a Context
 * because their bitmap is created through BitmapUtil. A failure inside one element is logged and
 * only that element is dropped, so the other elements still come out in their original order.
 */
package com.evlatia.kelontongapp.printer.util

import android.content.Context
import android.util.Log
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.evlatia.kelontongapp.printer.item.Empty
import com.evlatia.kelontongapp.printer.item.Image
import com.evlatia.kelontongapp.printer.item.Line
import com.evlatia.kelontongapp.printer.item.PaperCut
import com.evlatia.kelontongapp.printer.item.Printable
import com.evlatia.kelontongapp.printer.item.Space
import com.evlatia.kelontongapp.printer.item.Text

object JsonUtil {
    private const val TAG = "Kelontong"

    private const val TYPE = "type"
    private const val STYLE = "style"
    private const val STYLE_NORMAL = "normal"
    private const val STYLE_BOLD = "bold"
    private const val ALIGNMENT = "alignment"
    private const val ALIGNMENT_LEFT = "left"
    private const val ALIGNMENT_RIGHT = "right"
    private const val ALIGNMENT_CENTER = "center"
    private const val TYPE_SPACE = "space"
    private const val TYPE_TEXT = "text"
    private const val TYPE_LINE = "line"
    private const val TYPE_IMAGE = "image"
    private const val TYPE_CUT = "cut"
    private const val TYPE_EMPTY = "empty"
    private const val TEXT = "text"
    private const val SIZE = "size"
    private const val SIZE_HEADER = "header"
    private const val SIZE_NORMAL = "normal"
    private const val SIZE_LARGE = "large"
    private const val SIZE_VERY_LARGE = "very_large"
    private const val WIDTH = "width"
    private const val HEIGHT = "height"

    /**
     * One shared instance, used only by toJson.
     */
    private val gson = Gson()

    // Alignment codes: 0 = left, 1 = center, 2 = right
    private fun getAlignment(jsonString: String): Int {
        // Input is trimmed and lowercased, so " Center " gives 1, and any unrecognised word falls
        // back to left.
        return when (jsonString.trim().toLowerCase()) {
            ALIGNMENT_LEFT -> 0
            ALIGNMENT_RIGHT -> 2
            ALIGNMENT_CENTER -> 1
            else -> 0
        }
    }

    // Size codes: 77 = normal, 78 = header, 79 = large, 80 = very large
    private fun getTextSize(jsonString: String): Int {
        // An unrecognised size word gives 79 (large), but getText uses 77 (normal) when the size
        // key is absent, so "size":"huge" prints large while no size prints normal.
        return when (jsonString.trim().toLowerCase()) {
            SIZE_HEADER -> 78
            SIZE_NORMAL -> 77
            SIZE_LARGE -> 79
            SIZE_VERY_LARGE -> 80
            else -> 79
        }
    }

    // Style codes: 88 = normal, 89 = bold
    private fun getTextStyle(jsonString: String): Int {
        // Anything other than "bold" after trimming and lowercasing prints normal.
        return when (jsonString.trim().toLowerCase()) {
            STYLE_NORMAL -> 88
            STYLE_BOLD -> 89
            else -> 88
        }
    }

    private fun getText(jsonObject: JsonObject): Text {
        // A value that cannot be read as a string throws here; parseCommand catches it and drops
        // only this element.
        val text = if (jsonObject.has(TEXT)) jsonObject.get(TEXT).asString else ""
        val alignment = if (jsonObject.has(ALIGNMENT)) getAlignment(jsonObject.get(ALIGNMENT).asString) else 0
        val size = if (jsonObject.has(SIZE)) getTextSize(jsonObject.get(SIZE).asString) else 77
        val style = if (jsonObject.has(STYLE)) getTextStyle(jsonObject.get(STYLE).asString) else 88
        return Text(text, alignment, size, style)
    }

    private fun getSpace(jsonObject: JsonObject): Space {
        // Width and height default to 90 each; a non-numeric value makes asInt throw, and the
        // element is dropped.
        val width = if (jsonObject.has(WIDTH)) jsonObject.get(WIDTH).asInt else 90
        val height = if (jsonObject.has(HEIGHT)) jsonObject.get(HEIGHT).asInt else 90
        return Space(width, height)
    }

    private fun getImage(context: Context, jsonObject: JsonObject): Image {
        val width = if (jsonObject.has(WIDTH)) jsonObject.get(WIDTH).asInt else 90
        val height = if (jsonObject.has(HEIGHT)) jsonObject.get(HEIGHT).asInt else 90
        val alignment = if (jsonObject.has(ALIGNMENT)) getAlignment(jsonObject.get(ALIGNMENT).asString) else 0
        // The bitmap is made at the requested width and height before it is paired with the
        // alignment code.
        val bitmap = BitmapUtil.createBitmap(context, width, height)
        return Image(bitmap, alignment)
    }

    fun parseCommand(context: Context, json: String): List<Printable> {
        val printables = mutableListOf<Printable>()
        // Malformed JSON throws here, outside the per-element try, so the exception reaches the
        // caller; a valid top-level value that is not an array yields an empty list.
        val items = JsonParser().parse(json)
        if (items.isJsonArray) {
            val array = items.asJsonArray
            array.forEach { item ->
                // Elements that are not objects are skipped, as are those without a type key or
                // with a type that is not a plain value, all without logging.
                if (!item.isJsonObject) return@forEach
                val jsonObject = item.asJsonObject
                if (jsonObject.has(TYPE) && jsonObject.get(TYPE).isJsonPrimitive) {
                    // Trimmed and lowercased, so " TEXT " selects the text branch.
                    val type = jsonObject.get(TYPE).asString.trim().toLowerCase()
                    // The try wraps each element on its own, so one bad element is logged and
                    // skipped without stopping the loop.
                    try {
                        when {
                            type.equals(TYPE_CUT, true) -> printables.add(PaperCut())
                            type.equals(TYPE_EMPTY, true) -> printables.add(Empty())
                            type.equals(TYPE_IMAGE, true) -> printables.add(getImage(context, jsonObject))
                            type.equals(TYPE_LINE, true) -> printables.add(Line())
                            type.equals(TYPE_SPACE, true) -> printables.add(getSpace(jsonObject))
                            type.equals(TYPE_TEXT, true) -> printables.add(getText(jsonObject))
                            else -> {
                                // Unknown types are logged and add nothing to the result.
                                Log.e(TAG, "Unsupported type: $type")
                            }
                        }
                    } catch (e: Exception) {
                        Log.e(TAG, e.toString())
                    }
                }
            }
        }
        return printables
    }

    /**
     * Returns null for null input and an empty string when serialization throws, so callers can
     * tell the two cases apart.
     */
    fun toJson(obj: Any?): String? {
        return try {
            if (obj == null) {
                null
            } else gson.toJson(obj)
        } catch (e: Exception) {
            e.printStackTrace()
            ""
        }
    }
}
