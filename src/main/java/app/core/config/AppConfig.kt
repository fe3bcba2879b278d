package app.core.config

/**
 * Build facts and settings. A setting is read from the JVM system property `kelontong.<name>`
 * when it is set, so a run can point the app at other servers.
 */
object AppConfig {
    const val APPLICATION_ID = "com.evlatia.kelontongapp"
    const val VERSION_NAME = "1.0.0"
    const val VERSION_CODE = 1
    const val DEBUG = false

    val TRACK_URL: String
        get() = setting("track_url", "https://track.partner.example/")

    fun isAllowDebuggingTools(): Boolean = DEBUG

    fun setting(name: String, default: String): String =
        System.getProperty("kelontong.$name") ?: default
}
