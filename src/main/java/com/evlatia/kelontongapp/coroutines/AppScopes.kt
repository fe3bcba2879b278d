/*
 * A single process-wide object implementing ScopeProvider; it holds the standard coroutine
 * dispatchers and hands one of them to callers.
 */
package com.evlatia.kelontongapp.coroutines

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainCoroutineDispatcher

object AppScopes: ScopeProvider {

    private val mainDispatcher: MainCoroutineDispatcher = Dispatchers.Main

    /**
     * Callers receive Dispatchers.IO, a pool suited to blocking disk or network work.
     */
    override fun getDispatcher(): CoroutineDispatcher = ioDispatcher

    private val ioDispatcher: CoroutineDispatcher = Dispatchers.IO

    private val defaultDispatcher: CoroutineDispatcher = Dispatchers.Default

    private val immediateDispatcher: MainCoroutineDispatcher = Dispatchers.Main.immediate

    private val dataDispatcher: CoroutineDispatcher = Dispatchers.Default
}
