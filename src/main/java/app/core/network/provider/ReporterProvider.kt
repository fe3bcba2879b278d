/*
 * Contract with a single method that returns a SessionData on request.
 */
package app.core.network.provider

import app.core.network.data.session.model.SessionData

interface ReporterProvider {

    fun getSessionData(): SessionData
}
