/*
 * Names the two environments; each constant stores its own name privately.
 */
package app.res.environment

import io.hansel.pebbletracesdk.annotations.HanselInclude

@HanselInclude
enum class Environment2 (private val value: String) {
    LIVE("LIVE"),
    STAGING("STAGING");
}
