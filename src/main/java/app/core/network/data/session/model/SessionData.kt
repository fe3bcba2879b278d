package app.core.network.data.session.model

/**
 * The session facts that HeaderInterceptor sends with each request.
 */
data class SessionData(
    val sessionId: String,
    val fingerprintData: String,
    val gaId: String
)
