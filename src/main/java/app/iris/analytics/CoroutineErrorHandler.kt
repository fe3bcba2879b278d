/*
 * Coroutine exception handler that prints the stack trace of any uncaught exception, keyed by
 * whatever key is passed in; IrisAnalytics passes CoroutineExceptionHandler's key.
 */
package app.iris.analytics

import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineExceptionHandler

class CoroutineErrorHandler(key: CoroutineExceptionHandler.Key) :
    CoroutineExceptionHandler, AbstractCoroutineContextElement(key) {
    override fun handleException(context: CoroutineContext, exception: Throwable) {
        exception.printStackTrace()
    }

}
