/*
 * Retrofit interface whose two suspend calls both POST a body to track/dim-event and return a
 * String response.
 */
package app.track.api

import okhttp3.RequestBody
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.POST

interface DimEventApi {

    @POST("track/dim-event")
    suspend fun sendDimEvent(@Body body: RequestBody): Response<String>

    @POST("track/dim-event")
    suspend fun sendDimEvents(@Body body: RequestBody): Response<String>
}
