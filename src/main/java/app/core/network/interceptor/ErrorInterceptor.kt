/*
 * Passes each request down the OkHttp chain and turns failures into exceptions that carry messages
 * from the application's string resources. A response outside 2xx is mapped by status code to a
 * message and raised as GqlException. Timeouts and unknown hosts are rethrown as the same
 * exception types with resource text. Any other exception is logged through ServerLogger and
 * replaced by a generic GqlException.
 */
package app.core.network.interceptor

import android.app.Application
import app.inject.ServerLogger
import gql.model.GqlException
import network.payload.EventParamsBuilder
import analytics.MitraConfig
import com.evlatia.kelontongapp.R
import okhttp3.Interceptor
import okhttp3.Response
import java.net.SocketTimeoutException
import java.net.UnknownHostException

/**
 * Перехватчик ошибок, возникающих при запросах на сервер
 */
class ErrorInterceptor constructor(
    private val context: Application
) : Interceptor {

    companion object {
        const val ERROR_SERVER_CODE = 500
        const val ERROR_BAD_REQUEST_CODE = 400
        const val ERROR_FORBIDDEN_CODE = 403
        const val ERROR_UNAUTHORIZED = 401
        const val ERROR_BAD_GETAWAY = 502
        const val ERROR_TIME_OUT = 504
        const val ERROR_REQUEST_TIME_OUT = 408
    }

    @Throws(GqlException::class, SocketTimeoutException::class, UnknownHostException::class)
    override fun intercept(chain: Interceptor.Chain): Response {
        try {
            val response = chain.proceed(chain.request())
            if (!response.isSuccessful) {
                // Codes 504 and 408 share the timeout message. Any unlisted code, such as 404,
                // falls through to the default unknown-error text.
                val serviceErrorMessage = when (response.code) {
                    ERROR_SERVER_CODE -> context.getString(R.string.server_error)
                    ERROR_FORBIDDEN_CODE -> context.getString(R.string.permission_error)
                    ERROR_BAD_GETAWAY -> context.getString(R.string.bad_getaway_error)
                    ERROR_TIME_OUT -> context.getString(R.string.request_timeout_error)
                    ERROR_REQUEST_TIME_OUT -> context.getString(R.string.request_timeout_error)
                    ERROR_BAD_REQUEST_CODE -> context.getString(R.string.bad_getaway_error)
                    ERROR_UNAUTHORIZED -> context.getString(R.string.uthorisation_error)
                    else -> context.getString(R.string.default_request_error_unknown)
                }
                // The body is not read, so the response is closed to release its connection.
                response.close()
                // This is thrown inside the try, so the GqlException branch below rethrows it
                // unchanged, and the generic branch does not log and wrap it a second time.
                throw GqlException(serviceErrorMessage)
            }
            return response
        } catch (e: SocketTimeoutException) {
            // The original exception and its cause are dropped; only the type is kept, with a
            // resource message.
            throw SocketTimeoutException(context.getString(R.string.request_timeout_error))
        } catch (e: UnknownHostException) {
            throw UnknownHostException(context.getString(R.string.network_error))
        } catch (e: GqlException) {
            throw e
        } catch (e: Exception) {
            // Only unexpected failures reach the server log. The message is empty when the
            // exception has none.
            ServerLogger.sendLog(
                MitraConfig.EventNames.networkErrorEvent,
                EventParamsBuilder()
                    .withMessage(e.message ?: "")
                    .withSuccess(false)
                    .build()
            )
            throw GqlException(context.getString(R.string.default_request_error_unknown))
        }
    }
}
