/*
 * Reports the JVM's free memory in bytes, and 0 if the lookup throws.
 */
package com.evlatia.kelontongapp.memory

internal object MemoryInfo {

    val freeMemory: Long
        get() = try {
            Runtime.getRuntime().freeMemory()
        }
        catch (e: Exception) {
            e.printStackTrace()
            0
        }

}
