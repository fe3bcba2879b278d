package com.evlatia.notifications.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class ActionButton(
    @Expose @SerializedName("text") val text: String? = null,
    @Expose @SerializedName("type") val type: String? = null,
    @Expose @SerializedName("appLink") val appLink: String? = null,
    @Expose @SerializedName("iconUrl") val iconUrl: String? = null,
    @Expose @SerializedName("iconPath") var iconPath: String? = null
) : Parcelable {
    override fun writeToParcel(parcel: Parcel, flags: Int) = parcel.writeJson(this)

    override fun describeContents() = 0

    companion object CREATOR : Parcelable.Creator<ActionButton> by gsonParcelCreator()
}
