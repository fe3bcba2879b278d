/*
 * Builds analytics log payloads and sends them to the log repository in the background.
 * sendWebviewLog launches a coroutine that calls sendLogToApi. Under a mutex, sendLogToApi refills
 * a shared extras map with cached device info, fresh session info and sanitized event properties,
 * then wraps the map with buildLog and hands it to the repository. Device info is computed once
 * from the Application, while session info is recomputed for each event. Exceptions thrown while
 * building or sending are caught and logged at debug level, so they do not reach the caller.
 */
package app.inject

import device.info.DeviceInfo
import analytics.MitraConfig
import analytics.sanitizeParams
import android.app.Application
import android.content.Context
import android.os.Build
import android.util.Log
import app.core.config.AppConfig
import app.login.session.SessionRepository
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import network.payload.MitraBasePayloadParam
import network.payload.SourceLog
import network.repository.MitraLogRepository
import kotlin.coroutines.CoroutineContext

class ServerLoggerManager(
  private val repo: MitraLogRepository,
  private val context: Application,
  private val userSession: SessionRepository
) : CoroutineScope {

  companion object {
    private const val TAG = "MitraLogger"
  }

  /**
   * The getter creates a new SupervisorJob on every access, so each launch gets its own parent
   * job. One failed send does not cancel the others, and the sends cannot be cancelled as a group.
   */
  override val coroutineContext: CoroutineContext
    get() = SupervisorJob() + Dispatchers.Default


  /**
   * Reused for every event; the mutex in sendLogToApi keeps concurrent sends from interleaving
   * their writes to it.
   */
  private val extras: MutableMap<String, Any> by lazy {
    mutableMapOf()
  }

  /**
   * Computed on first use and then kept for the life of this manager, so device and version fields
   * are never refreshed.
   */
  private val payload: Map<String, Any> by lazy {
    buildDeviceInfo(context)
  }


  private val mutex = Mutex()

  /**
   * Later putAll calls override earlier ones on key clashes: event properties win over session
   * info, which wins over device info.
   */
  suspend fun sendLogToApi(eventName: String, propertiesLog: Map<String, Any>): Unit = mutex.withLock {
    // Drops the previous event's entries before refilling.
    extras.clear()
    try {
      extras.apply {
        putAll(payload)
        putAll(getSessionInfo())
        putAll(propertiesLog.sanitizeParams())
      }
      val logPayload = buildLog(eventName, extras)
      repo.sendEvent(logPayload)
    } catch (ex: Exception) {
      Log.d(TAG, ex.message + " $ex")
    }
  }

  fun sendWebviewLog(eventName: String, propertiesLog: Map<String, Any>) {
    // Returns at once; the caller never waits for the send, which runs on Dispatchers.Default.
    launch {
      try {
        sendLogToApi(eventName, propertiesLog)
      } catch (ex: Exception) {
      }
    }
  }

  private fun buildLog(
    eventName: String,
    properties: Map<String, Any>
  ): MitraBasePayloadParam {
    return MitraBasePayloadParam(
      eventName,
      MitraConfig.projectKey,
      properties,
      source = SourceLog(),
      timestamp = DeviceInfo.getTimestamp(context)
    )
  }


  /**
   * Yields an empty string when package info is unavailable.
   */
  private fun getVersionName(context: Context): String {
    val packageInfo = context.packageManager?.getPackageInfo(context.packageName, 0)
    return packageInfo?.versionName ?: ""
  }

  private fun getVersionCode(context: Context): Int {
    val packageInfo = context.packageManager?.getPackageInfo(context.packageName, 0)
    // From API 28 (P) the code is read from longVersionCode and truncated to Int; both branches
    // fall back to 0 when package info is null.
    return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
      packageInfo?.longVersionCode?.toInt() ?: 0
    } else {
      packageInfo?.versionCode ?: 0
    }
  }

  /**
   * Built on every event, so carrier, free memory, network type, timestamp, login id and login
   * state reflect the moment of sending.
   */
  private fun getSessionInfo(): Map<String, Any> = mapOf(
    MitraConfig.ParamKeys.carrierKey to DeviceInfo.getOperatorName(context),
    MitraConfig.ParamKeys.freeMemoryKey to DeviceInfo.getAvailableMemoryGb(context),
    MitraConfig.ParamKeys.networkTypeKey to DeviceInfo.getNetworkTypeName(context),
    MitraConfig.ParamKeys.dateTimeKey to DeviceInfo.getTimestamp(context),
    MitraConfig.ParamKeys.userIdKey to userSession.getLoginId(),
    MitraConfig.ParamKeys.isLoginKey to userSession.isLoggedIn()
  )

  /**
   * The version code goes under appVersionKey, and the version name goes under appNameKey.
   */
  private fun buildDeviceInfo(context: Context): Map<String, Any> {
    val manufacturer = Build.MANUFACTURER
    val model = Build.MODEL
    val appVersionCode = getVersionCode(context)
    val versionName = getVersionName(context)
    return mapOf(
      MitraConfig.ParamKeys.manufacturerKey to manufacturer,
      MitraConfig.ParamKeys.totalMemoryKey to DeviceInfo.getTotalMemoryGb(context),
      MitraConfig.ParamKeys.hardwareKey to Build.HARDWARE,
      MitraConfig.ParamKeys.modelKey to model,
      MitraConfig.ParamKeys.appVersionKey to appVersionCode,
      MitraConfig.ParamKeys.appNameKey to versionName,
      MitraConfig.ParamKeys.isTestKey to AppConfig.DEBUG
    )
  }
}
