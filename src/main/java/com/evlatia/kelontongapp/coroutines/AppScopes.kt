package com.evlatia.kelontongapp.coroutines

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainCoroutineDispatcher

object AppScopes: ScopeProvider {

    private val job: MainCoroutineDispatcher = Dispatchers.Main

    /**
     * Always hands out Dispatchers.IO, a thread pool meant for blocking work.
     */
    override fun getScope(): CoroutineDispatcher = ioScope

    private val ioScope: CoroutineDispatcher = Dispatchers.IO

    private val defaultScope: CoroutineDispatcher = Dispatchers.Default

    private val immediateJob: MainCoroutineDispatcher = Dispatchers.Main.immediate

    private val dataScope: CoroutineDispatcher = Dispatchers.Default
}
