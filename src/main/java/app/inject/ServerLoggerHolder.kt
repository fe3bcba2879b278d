/*
 * Holds the lateinit manager field and lets callers check whether it has been assigned.
 */
package app.inject

open class ServerLoggerHolder {

  lateinit var serverLoggerManager: ServerLoggerManager

  fun hasInitManager(): Boolean {
    return this::serverLoggerManager.isInitialized
  }
}
