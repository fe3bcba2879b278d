/*
 * Converts ActionButton lists to JSON text and back with Gson, passing null through unchanged in
 * both directions.
 */
package app.notification.converter

import com.evlatia.notifications.model.ActionButton
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

class ActionButtonConverter {

    fun toJson(buttons: ArrayList<ActionButton>?): String? {
        return buttons?.let { Gson().toJson(it) }
    }

    fun fromJson(json: String?): ArrayList<ActionButton>? {
        // The TypeToken subclass keeps the element type, so Gson yields ActionButton objects
        // instead of generic maps.
        val actionButtonListType = object : TypeToken<ArrayList<ActionButton>>() {}.type
        return json?.let { Gson().fromJson(it, actionButtonListType) }
    }

    companion object {
        private val instance = ActionButtonConverter()
    }
}
