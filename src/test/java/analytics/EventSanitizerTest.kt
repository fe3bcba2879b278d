/*
 * Checks sanitizeParams on event parameter maps. A latency_ms of 2,000,000 comes back as
 * 1,000,000, and a 1500-character message is cut to 1000, while other keys such as url pass
 * through unchanged.
 */
package analytics

import org.junit.Assert.assertEquals
import org.junit.Test

class EventSanitizerTest {

    @Test
    fun latencyIsCappedAndLongMessagesCutWhenALatencyIsSent() {
        val sanitized = mapOf<String, Any>("latency_ms" to 2_000_000L, "message" to "x".repeat(1500)).sanitizeParams()
        assertEquals(1_000_000L, sanitized["latency_ms"])
        assertEquals(1000, (sanitized["message"] as String).length)
    }

    @Test
    fun eventsWithoutLatencyHaveOnlyTheirLongMessagesCut() {
        val params = mapOf<String, Any>("message" to "x".repeat(1500), "url" to "u")
        assertEquals(mapOf("message" to "x".repeat(1000), "url" to "u"), params.sanitizeParams())
    }
}
