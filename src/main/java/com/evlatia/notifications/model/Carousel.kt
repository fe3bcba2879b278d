package com.evlatia.notifications.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class Carousel(
    @Expose @SerializedName("title") val title: String? = null,
    @Expose @SerializedName("imageUrl") val imageUrl: String? = null,
    @Expose @SerializedName("appLink") val appLink: String? = null,
    @Expose @SerializedName("filePath") var filePath: String? = null
) : Parcelable {
    override fun writeToParcel(parcel: Parcel, flags: Int) = parcel.writeJson(this)

    override fun describeContents() = 0

    companion object CREATOR : Parcelable.Creator<Carousel> by gsonParcelCreator()
}
