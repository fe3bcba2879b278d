/*
 * Turns tracking events into the JSON array body the server takes, with one object per event and
 * its fields under snake_case keys. toPayload builds the body from stored rows, while
 * toEventPayload builds a one-item body for a single event stamped with the current time and app
 * version.
 */
package com.evlatia.iris.data.db.mapper

import app.core.config.AppConfig
import com.evlatia.iris.data.db.cache.TrackingEvent
import org.json.JSONArray
import org.json.JSONObject

/**
 * Builds the dim-event payload: a JSON array with one object a row.
 */
class TrackingMapper {

    /**
     * Every row given is in the payload, and every row is handed back, so all of them are removed
     * once the server takes the batch.
     */
    fun toPayload(events: List<TrackingEvent>): Pair<String, List<TrackingEvent>> {
        val payload = JSONArray()
        events.forEach {
            payload.put(item(it.event, it.userId, it.deviceId, it.timestamp, it.appVersion))
        }
        return Pair(payload.toString(), events)
    }

    fun toEventPayload(data: String?, session: String?, userId: String, deviceId: String): String =
        JSONArray().put(
            item(reformatEvent(data, session).toString(), userId, deviceId, System.currentTimeMillis(), AppConfig.VERSION_NAME)
        ).toString()

    /**
     * The event string is parsed back into a JSON object, so each item nests the event as an
     * object rather than as text; a string that is not a JSON object throws JSONException.
     */
    private fun item(event: String, userId: String, deviceId: String, timestamp: Long, appVersion: String) =
        JSONObject()
            .put("event", JSONObject(event))
            .put("user_id", userId)
            .put("device_id", deviceId)
            .put("timestamp", timestamp)
            .put("app_version", appVersion)

    companion object {
        /**
         * An event as it is stored: the same form as EventMapper.map gives.
         */
        fun reformatEvent(data: String?, session: String?): JSONObject = EventMapper.map(data, session)
    }
}
