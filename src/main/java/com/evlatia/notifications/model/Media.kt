package com.evlatia.notifications.model

import android.os.Parcel
import android.os.Parcelable
import androidx.room.ColumnInfo
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class Media(
    @Expose @SerializedName("fallback_url") @ColumnInfo(name = "fallback_url") var fallbackUrl: String?,
    @Expose @SerializedName("high_quality_url") @ColumnInfo(name = "high_quality_url") var highQualityUrl: String?,
    @Expose @SerializedName("medium_quality_url") @ColumnInfo(name = "medium_quality_url") var mediumQualityUrl: String?,
    @Expose @SerializedName("low_quality_url") @ColumnInfo(name = "low_quality_url") var lowQualityUrl: String?,
    @Expose @SerializedName("display_url") @ColumnInfo(name = "display_url") var displayUrl: String?,
    @Expose @SerializedName("id") @ColumnInfo(name = "id") val id: String?
) : Parcelable {

    /**
     * The image to show: the first URL set, best quality first. After a download it is the local
     * file.
     */
    val mediaUrl: String?
        get() = displayUrl ?: highQualityUrl ?: mediumQualityUrl ?: lowQualityUrl ?: fallbackUrl

    override fun writeToParcel(parcel: Parcel, flags: Int) = parcel.writeJson(this)

    override fun describeContents() = 0

    companion object CREATOR : Parcelable.Creator<Media> by gsonParcelCreator()
}
