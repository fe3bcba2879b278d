/*
 * Parses an event's JSON, with null or empty treated as {}, and adds the session id, or an empty
 * string when the id is null.
 */
package com.evlatia.iris.data.db.mapper

import org.json.JSONObject

/**
 * Turns an event's JSON into the stored event: the event's own fields plus the Iris session.
 */
object EventMapper {
    const val KEY_SESSION = "sessionId"

    fun map(eventJson: String?, sessionId: String?): JSONObject =
        JSONObject(if (eventJson.isNullOrEmpty()) "{}" else eventJson).put(KEY_SESSION, sessionId.orEmpty())
}
