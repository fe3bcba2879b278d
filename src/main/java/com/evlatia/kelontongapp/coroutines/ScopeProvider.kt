/*
 * Lets callers obtain a coroutine dispatcher without depending on a concrete provider.
 */
package com.evlatia.kelontongapp.coroutines

import kotlinx.coroutines.CoroutineDispatcher

interface ScopeProvider {

    fun getDispatcher(): CoroutineDispatcher
}
