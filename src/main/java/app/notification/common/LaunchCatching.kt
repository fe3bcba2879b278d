package app.notification.common

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

/**
 * Launches block; a failure inside it goes to onError instead of the scope.
 */
fun CoroutineScope.launchCatching(block: suspend CoroutineScope.() -> Unit, onError: (Throwable) -> Unit): Job =
    launch {
        try {
            block()
        } catch (t: Throwable) {
            onError(t)
        }
    }
