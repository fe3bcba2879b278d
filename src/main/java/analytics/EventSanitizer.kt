package analytics

/**
 * Returns a copy of the map. A Long latency over 1,000,000 is capped, so 2,500,000 becomes
 * 1,000,000. Other latency types pass through unchanged. A message over 1000 characters is cut,
 * with or without a latency.
 */
internal fun Map<String, Any>.sanitizeParams(): Map<String, Any> {
    val sanitized = mutableMapOf<String, Any>()
    sanitized.putAll(this)

    val maxDuration = 1_000_000L
    val maxLength = 1000

    if (this.contains(MitraConfig.ParamKeys.latencyMsKey)) {
        val latency = this[MitraConfig.ParamKeys.latencyMsKey]
        if (latency is Long && latency > maxDuration) {
            sanitized[MitraConfig.ParamKeys.latencyMsKey] = maxDuration
        }
    }

    // For an absent message, toString() gives "null", which has length 4, so nothing is
    // truncated.
    if (this[MitraConfig.ParamKeys.messageKey].toString().length > maxLength) {
        sanitized[MitraConfig.ParamKeys.messageKey] =
            this[MitraConfig.ParamKeys.messageKey].toString().substring(0, maxLength)
    }

    return sanitized
}
