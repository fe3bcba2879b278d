/*
 * Builds a Retrofit implementation of MitraLogApi for a base URL, with Gson converting the bodies.
 * Each createApi call creates a separate Retrofit instance.
 */
package network.api

import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

object ApiFactory {
    /**
     * Retrofit rejects a base URL whose path does not end in "/".
     */
    private fun buildRetrofitBuilder(baseUrl: String, clientBuilder: OkHttpClient.Builder): Retrofit.Builder {
        return Retrofit.Builder()
            .baseUrl(baseUrl)
            .addConverterFactory(GsonConverterFactory.create())
    }

    fun createApi(baseUrl: String): MitraLogApi {
        val retrofitBuilder = buildRetrofitBuilder(baseUrl, OkHttpClient.Builder())
        return retrofitBuilder.build().create(MitraLogApi::class.java)
    }
}
