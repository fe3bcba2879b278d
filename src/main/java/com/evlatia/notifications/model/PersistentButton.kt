package com.evlatia.notifications.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class PersistentButton(
    @Expose @SerializedName("id") var id: String? = null,
    @Expose @SerializedName("text") val text: String? = null,
    @Expose @SerializedName("appLink") val appLink: String? = null,
    @Expose @SerializedName("icon") var icon: String? = null,
    @Expose @SerializedName("isLocalIcon") val isLocalIcon: Boolean = false,
    @Expose @SerializedName("isDismiss") var isDismiss: Boolean = false
) : Parcelable {
    override fun writeToParcel(parcel: Parcel, flags: Int) = parcel.writeJson(this)

    override fun describeContents() = 0

    companion object CREATOR : Parcelable.Creator<PersistentButton> by gsonParcelCreator()
}
