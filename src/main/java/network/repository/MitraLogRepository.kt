/*
 * Abstracts event sending, and callers get the Retrofit Response to inspect.
 */
package network.repository

import network.payload.MitraBasePayloadParam
import retrofit2.Response

interface MitraLogRepository {
    suspend fun sendEvent(payload: MitraBasePayloadParam): Response<*>
}
