/*
 * Callback contract: an implementer receives a ServerLoggerHolder through onEvent.
 */
package app.inject.component

import app.inject.ServerLoggerHolder

interface EventCallback {
    fun onEvent(holder: ServerLoggerHolder)
}
