/*
 * Converts PersistentButton lists to JSON text and back with Gson, and returns null for null input
 * either way.
 */
package app.notification.converter

import com.evlatia.notifications.model.PersistentButton
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

class PersistentButtonConverter {

    fun toJson(buttons: ArrayList<PersistentButton>?): String? {
        return if (buttons != null) Gson().toJson(buttons) else null
    }

    fun fromJson(json: String?): ArrayList<PersistentButton>? {
        // The anonymous TypeToken records ArrayList<PersistentButton>, so elements come back typed
        // and not as maps.
        val persistentButtonItemListType = object : TypeToken<ArrayList<PersistentButton>>() {}.type
        return json?.let { Gson().fromJson(it, persistentButtonItemListType) }
    }

    companion object {
        private val instance = PersistentButtonConverter()
    }
}
