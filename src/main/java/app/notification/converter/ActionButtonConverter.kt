package app.notification.converter

import com.evlatia.notifications.model.ActionButton
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

class ActionButtonConverter {

    fun toJson(drawList: ArrayList<ActionButton>?): String? {
        return drawList?.let { Gson().toJson(it) }
    }

    /**
     * An empty JSON array yields an empty list, while a null string yields null.
     */
    fun fromJson(drawString: String?): ArrayList<ActionButton>? {
        val actionButtonListType = object : TypeToken<ArrayList<ActionButton>>() {}.type
        return drawString?.let { Gson().fromJson(it, actionButtonListType) }
    }

    companion object {
        private val instance = ActionButtonConverter()
    }
}
