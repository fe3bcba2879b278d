package app.track.api

import android.content.Context
import app.core.config.AppConfig
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.toRequestBody
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import app.core.network.interceptor.HeaderInterceptor

/**
 * Builds the Iris tracking API on the tracking server.
 */
class ApiFactory(private val context: Context) {

    fun create(): DimEventApi = Retrofit.Builder()
        .baseUrl(AppConfig.TRACK_URL)
        .client(OkHttpClient.Builder().addInterceptor(HeaderInterceptor(context)).build())
        .addConverterFactory(StringConverterFactory())
        .addConverterFactory(GsonConverterFactory.create())
        .build()
        .create(DimEventApi::class.java)

    companion object {
        fun toRequestBody(payload: String): RequestBody =
            payload.toRequestBody("application/json; charset=utf-8".toMediaType())
    }
}
