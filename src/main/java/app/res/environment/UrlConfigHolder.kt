/*
 * Returns the stored Url set, or DefaultUrls when none has been stored.
 */
package app.res.environment

import io.hansel.pebbletracesdk.annotations.HanselInclude

@HanselInclude
class UrlConfigHolder {
    @HanselInclude
    companion object {
        @Volatile
        private var instance: Url? = null
        private val lock = Any()

        fun getInstance() = instance ?: DefaultUrls.get()
    }
}
