/*
 * Gson model holding a single isid string, empty by default.
 */
package app.iris.config

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class IrisSession constructor(
  @Expose @SerializedName("mitra.evlatia.com") val isid: String = ""
)
