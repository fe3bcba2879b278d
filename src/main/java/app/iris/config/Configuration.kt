/*
 * Gson-mapped settings holding a row limit, an interval in minutes and an enabled flag, with
 * intervalSeconds derived from the minutes. Equality and hashing cover those three fields.
 */
package app.iris.config

import com.google.gson.annotations.SerializedName
import java.util.concurrent.TimeUnit

class Configuration constructor(
  @SerializedName(value = "row_limit") val maxRows: Int = 50,
  @SerializedName(value = "interval") private val intervalMinutes: Long = 1,
  var isEnabled: Boolean = true
) {
  /**
   * Computed once at construction; for example, the default of 1 minute gives 60.
   */
  val intervalSeconds: Long = TimeUnit.MINUTES.toSeconds(intervalMinutes)

  override fun equals(other: Any?): Boolean {
    if (this === other) return true
    if (other !is Configuration) return false

    if (maxRows != other.maxRows) return false
    if (intervalMinutes != other.intervalMinutes) return false
    if (isEnabled != other.isEnabled) return false

    return true
  }

  override fun hashCode(): Int {
    var result = maxRows
    result = 31 * result + intervalMinutes.hashCode()
    // The flag hashes as 1 or 0, matching equals, which compares all three fields.
    result = 31 * result + if (isEnabled) 1 else 0
    return result
  }

  override fun toString(): String {
    return "Configuration(maxRow=$maxRows, intervals=$intervalMinutes, isEnabled=$isEnabled)"
  }
}
