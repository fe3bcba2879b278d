/*
 * Describes app update details read from snake_case keys; since every field has a default, missing
 * keys leave empty strings or false.
 */
package com.evlatia.kelontongapp.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class DetailUpdate(
    @SerializedName("latest_version_force_update") @Expose
    val latestVersionForceUpdate: String = "",
    @SerializedName("link") @Expose
    val link: String = "",
    @SerializedName("title") @Expose
    val title: String = "",
    @SerializedName("message") @Expose
    val message: String = "",
    @SerializedName("is_force_update") @Expose
    val isForceUpdate: Boolean = false
)
