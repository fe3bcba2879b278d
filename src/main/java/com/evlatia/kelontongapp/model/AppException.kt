/*
 * An Exception subclass that carries only a message string.
 */
package com.evlatia.kelontongapp.model

class AppException(message: String) : Exception(message)
