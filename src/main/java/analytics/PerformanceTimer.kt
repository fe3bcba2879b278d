/*
 * Measures elapsed wall-clock milliseconds for each string key. startTimer records a start,
 * stopTimer turns it into a stored duration and drops the start, and getDuration reads that
 * duration later. The state lives in two concurrent maps shared across the process through this
 * singleton. Durations above 1,000,000 ms are reported as 1,000,000, but the stored value is kept
 * uncapped.
 */
package analytics

import java.util.concurrent.ConcurrentHashMap

internal object PerformanceTimer {
    /**
     * Returned when a key has no recorded start or no stored result.
     */
    val INVALID_VALUE = -1L
    private val maxValidDuration = 1_000_000L
    private val resultDurations = ConcurrentHashMap<String, Long>()
    private val startTimes = ConcurrentHashMap<String, Long>()

    /**
     * Calling this again for a running key overwrites its start time.
     */
    fun startTimer(key: String): Long {
        startTimes[key] = System.currentTimeMillis()
        return startTimes[key]!!
    }

    /**
     * A second stop returns INVALID_VALUE because the start entry is gone. For example, a start at
     * 1000 and a stop at 2500 return 1500.
     */
    fun stopTimer(key: String): Long {
        if (!startTimes.containsKey(key)) return INVALID_VALUE
        resultDurations[key] = System.currentTimeMillis() - startTimes[key]!!
        startTimes.remove(key)
        return if ((resultDurations[key] ?: INVALID_VALUE) > maxValidDuration)
            maxValidDuration
        else
            resultDurations[key] ?: INVALID_VALUE
    }

    /**
     * Reads the stored result without removing it, so it can be read repeatedly until removeTimer
     * or a clear method drops it.
     */
    fun getDuration(key: String) =
        if (!resultDurations.containsKey(key)) INVALID_VALUE
        else if ((resultDurations[key] ?: INVALID_VALUE) > maxValidDuration)
            maxValidDuration
        else
            resultDurations[key] ?: INVALID_VALUE


    fun getStartTime(key: String): Long {
        if (!startTimes.containsKey(key)) return INVALID_VALUE
        return startTimes[key]!!
    }

    fun removeTimer(key: String) {
        startTimes.remove(key)
        resultDurations.remove(key)
    }

    fun clearNonJsTimers() {
        val iterator = resultDurations.iterator()
        while (iterator.hasNext()) {
            val key = iterator.next().key
            // This is a substring match, so "_js" anywhere in the key, not only at its end, marks
            // it as a JS timer that is kept here.
            if (!key.contains("_js")) iterator.remove()
        }

        val startIterator = startTimes.iterator()
        while (startIterator.hasNext()) {
            val key = startIterator.next().key
            if (!key.contains("_js")) startIterator.remove()
        }
    }

    fun clearAll() {
        startTimes.clear()
        resultDurations.clear()
    }

    fun clearJsTimers() {
        val iterator = resultDurations.iterator()
        while (iterator.hasNext()) {
            val key = iterator.next().key
            if (key.contains("_js")) iterator.remove()
        }

        val startIterator = startTimes.iterator()
        while (startIterator.hasNext()) {
            val key = startIterator.next().key
            if (key.contains("_js")) startIterator.remove()
        }
    }
}
