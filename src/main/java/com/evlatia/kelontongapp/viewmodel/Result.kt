package com.evlatia.kelontongapp.viewmodel

/**
 * Exactly one of three states: Success with non-null data, Error with a throwable, or Loading.
 */
sealed class Result<out T : Any> {
    // construct data model.
    // 1. Success result with non-null data
    data class Success<out T : Any>(val data: T) : Result<T>()
    // 2. Failure result with exception.
    data class Error(val throwable: Throwable) : Result<Nothing>()
    // 3. Loading state.
    object Loading : Result<Nothing>()
}
