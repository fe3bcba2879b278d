/*
 * Holds an app's package, class and process names, SDK levels and version details for Gson, which
 * writes each field under the listed name.
 */
package com.evlatia.kelontongapp.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * Every field is private, so values are only exposed through serialization and the generated
 * data-class members.
 */
internal data class ApplicationInfo constructor(
    @Expose @SerializedName("packageName") private val packageName: String,
    @Expose @SerializedName("className") private val className: String,
    @Expose @SerializedName("processName") private val processName: String,
    @Expose @SerializedName("minSdkVersion") private val minSdkVersion: Int,
    @Expose @SerializedName("targetSdkVersion") private val targetSdkVersion: Int,
    @Expose @SerializedName("versionCode") private val versionCode: Long,
    @Expose @SerializedName("versionName") private val versionName: String
)
