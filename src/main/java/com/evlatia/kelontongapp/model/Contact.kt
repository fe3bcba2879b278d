/*
 * Holds a contact's display name and number as private strings for Gson serialization.
 */
package com.evlatia.kelontongapp.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

internal data class Contact(
    @Expose @SerializedName("displayName") private val displayName: String,
    @Expose @SerializedName("number") private val number: String
)
