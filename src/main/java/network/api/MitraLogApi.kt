/*
 * Retrofit service whose sendEvent POSTs one payload as a JSON body to mitrapanel/event, resolved
 * against the base URL.
 */
package network.api

import network.payload.MitraBasePayloadParam
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.POST

interface MitraLogApi {
    @POST("mitrapanel/event")
    suspend fun sendEvent(@Body payload: MitraBasePayloadParam): Response<*>
}
