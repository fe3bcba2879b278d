/*
 * Wires the logging network stack by hand. provideMitraLogApi builds a Retrofit service for
 * baseUrl, and that service goes into provideRepository to get the repository. provideUserSession
 * builds a LoginSessionStore from the application, and each call returns a new instance.
 */
package app.inject.component

import android.app.Application
import network.api.ApiFactory
import network.api.MitraLogApi
import network.repository.MitraLogRepository
import network.repository.MitraLogRepositoryImpl
import app.login.session.LoginSessionStore
import app.login.session.SessionRepository

class NetworkModule(
    val app: Application,
    private val baseUrl: String
) {

    fun provideMitraLogApi(): MitraLogApi {
        return ApiFactory.createApi(baseUrl)
    }

    fun provideRepository(api: MitraLogApi): MitraLogRepository {
        return MitraLogRepositoryImpl(api)
    }

    fun provideUserSession(): SessionRepository {
        return LoginSessionStore(app)
    }
}
