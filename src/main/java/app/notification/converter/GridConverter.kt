/*
 * Serializes Grid lists to JSON text and parses them back with Gson, and null passes through as
 * null.
 */
package app.notification.converter

import com.evlatia.notifications.model.Grid
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

class GridConverter {

    fun toJson(grids: ArrayList<Grid>?): String? {
        return grids?.let { Gson().toJson(it) }
    }

    fun fromJson(json: String?): ArrayList<Grid>? {
        val gridListType = object : TypeToken<ArrayList<Grid>>() {}.type
        // Malformed JSON makes Gson throw here rather than return null.
        return json?.let { Gson().fromJson(it, gridListType) }
    }

    companion object {
        private val instance = GridConverter()
    }
}
