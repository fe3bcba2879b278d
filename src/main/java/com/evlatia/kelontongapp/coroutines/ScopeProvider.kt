package com.evlatia.kelontongapp.coroutines

import kotlinx.coroutines.CoroutineDispatcher

interface ScopeProvider {

    /**
     * Despite the name, this returns a dispatcher, not a CoroutineScope.
     */
    fun getScope(): CoroutineDispatcher
}
