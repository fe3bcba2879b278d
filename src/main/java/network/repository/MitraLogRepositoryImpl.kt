/*
 * Forwards each payload straight to MitraLogApi with no retry or mapping, so HTTP error statuses
 * reach callers inside the Response.
 */
package network.repository

import network.api.MitraLogApi
import network.payload.MitraBasePayloadParam
import retrofit2.Response

internal class MitraLogRepositoryImpl(private val api: MitraLogApi) : MitraLogRepository {
    override suspend fun sendEvent(payload: MitraBasePayloadParam): Response<*> {
        return api.sendEvent(payload)
    }
}
