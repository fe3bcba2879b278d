/*
 * Sends GraphQL operations over Retrofit. Each GqlCall subclass supplies the query text and an
 * invoke that takes variables, and createRequestBody turns both into the JSON body that GqlApi
 * posts to the graphql path. Every call uses the api from GqlClient, which builds one OkHttp
 * client and Retrofit instance on first use, so GqlClient.init must run before any call reads api.
 */
package gql.client

import android.app.Application
import app.res.environment.UrlConfigHolder
import app.core.network.interceptor.ErrorInterceptor
import com.google.gson.Gson
import gql.model.GqlResponse
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.toRequestBody
import retrofit2.Response
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import retrofit2.http.Body
import retrofit2.http.POST
import app.core.network.interceptor.HeaderInterceptor

interface GqlApi {
    @POST("graphql")
    suspend fun execute(@Body body: RequestBody): Response<GqlResponse<Any>>
}

/**
 * A GraphQL operation: its query text, posted with the caller's variables to the GraphQL endpoint.
 */
abstract class GqlCall<T> {
    abstract val query: String

    /**
     * The getter reads GqlClient.api on every access, so the first access from any call builds the
     * shared client.
     */
    protected val api: GqlApi
        get() = GqlClient.api

    protected val gson = Gson()

    abstract suspend operator fun invoke(map: Map<String, Any>): T

    /**
     * Example: variables {id: 5} become the body {"query": <query text>, "variables": {"id": 5}},
     * sent as UTF-8 JSON.
     */
    fun createRequestBody(variables: Map<String, Any>): RequestBody =
        gson.toJson(mapOf("query" to query, "variables" to variables))
            .toRequestBody("application/json; charset=utf-8".toMediaType())
}

/**
 * Runs the call with an empty variables map.
 */
suspend fun <T> GqlCall<T>.execute(): T = invoke(emptyMap())

/**
 * The one GraphQL client of the app; the Application hands it over at start.
 */
object GqlClient {
    // Reading it before init throws, and the first read of api is such a read.
    private lateinit var application: Application

    fun init(application: Application) {
        this.application = application
    }

    // Built once, on first read, under lazy's default lock. HeaderInterceptor runs before
    // ErrorInterceptor on each request because OkHttp runs application interceptors in the order
    // they were added.
    val api: GqlApi by lazy {
        val client = OkHttpClient.Builder()
            .addInterceptor(HeaderInterceptor(application))
            .addInterceptor(ErrorInterceptor(application))
            .build()
        // The base URL is read only once, here. Retrofit rejects one that does not end in a slash,
        // and it resolves the graphql path against it.
        Retrofit.Builder()
            .baseUrl(UrlConfigHolder.getInstance().GQL)
            .client(client)
            .addConverterFactory(GsonConverterFactory.create())
            .build()
            .create(GqlApi::class.java)
    }
}
