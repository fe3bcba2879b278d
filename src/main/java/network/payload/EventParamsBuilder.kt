/*
 * Collects event properties into one map through chained calls, each of which returns the same
 * builder. The fixed keys come from MitraConfig.ParamKeys, and a later call for the same key
 * replaces the earlier value.
 */
package network.payload

import analytics.MitraConfig

class EventParamsBuilder {
    private val params = mutableMapOf<String, Any>()

    /**
     * Entries here replace existing ones with the same key, so adding "message" after withMessage
     * overrides it.
     */
    fun addProperties(properties: Map<String, Any>): EventParamsBuilder {
        params.putAll(properties)
        return this
    }

    fun withErrorCode(code: Int): EventParamsBuilder {
        params[MitraConfig.ParamKeys.errorCodeKey] = code
        return this
    }

    fun withSuccess(success: Boolean): EventParamsBuilder {
        params[MitraConfig.ParamKeys.successKey] = success
        return this
    }

    fun withLatency(latency: Long): EventParamsBuilder {
        params[MitraConfig.ParamKeys.latencyMsKey] = latency
        return this
    }

    fun withMessage(message: String): EventParamsBuilder {
        params[MitraConfig.ParamKeys.messageKey] = message
        return this
    }

    fun withProgressLoading(progressLoading: Int): EventParamsBuilder {
        params[MitraConfig.ParamKeys.progressLoadingKey] = progressLoading
        return this
    }

    fun withUrl(url: String): EventParamsBuilder {
        params[MitraConfig.ParamKeys.urlKey] = url
        return this
    }

    /**
     * Returns the builder's own map, not a copy, so later calls on this builder also change a map
     * that was already returned.
     */
    fun build(): Map<String, Any> {
        return params
    }
}
