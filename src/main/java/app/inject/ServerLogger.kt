/*
 * Singleton entry point for server logging. init builds the dependency component with the
 * application and base URL and passes itself to the component's onEvent. sendLog forwards events
 * only once the inherited manager field has been set; otherwise it logs an error.
 */
package app.inject

import android.app.Application
import android.util.Log
import app.inject.component.DaggerPrintComponent
import app.inject.component.NetworkModule

object ServerLogger : ServerLoggerHolder() {
  private const val TAG = "ServerLogger"

  fun init(application: Application, baseUrl: String) {
    val component = DaggerPrintComponent.builder()
      .setModule(
        NetworkModule(
          application,
          baseUrl
        )
      )
      .build()
    component.onEvent(this)
  }

  fun sendLog(eventName: String, properties: Map<String, Any>) {
    try {
      if (!hasInitManager()) {
        // Thrown only to reach the catch below, so calling before init logs an error instead of
        // crashing the caller.
        throw Exception("server logger is not initialized")
      }
      serverLoggerManager.sendWebviewLog(eventName, properties)
    } catch (e: Exception) {
      Log.e(TAG, e.message.orEmpty())
    }
  }
}
