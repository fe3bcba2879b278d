package com.evlatia.notifications.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class ProductInfo(
    @Expose @SerializedName("productImage") var productImage: String = "",
    @Expose @SerializedName("productTitle") val productTitle: String? = null,
    @Expose @SerializedName("productMessage") val productMessage: String? = null,
    @Expose @SerializedName("actualPrice") val actualPrice: String? = null,
    @Expose @SerializedName("finalPrice") val finalPrice: String? = null,
    @Expose @SerializedName("discountValue") val discountValue: String? = null,
    @Expose @SerializedName("discountLabel") val discountLabel: String? = null,
    @Expose @SerializedName("badgeIcon") val badgeIcon: String? = null,
    @Expose @SerializedName("freeOngkirIcon") var freeOngkirIcon: String? = null,
    @Expose @SerializedName("reviewIcon") var reviewIcon: String? = null,
    @Expose @SerializedName("reviewScore") val reviewScore: Float? = null,
    @Expose @SerializedName("reviewCount") val reviewCount: Int? = null,
    @Expose @SerializedName("actionText") val actionText: String? = null,
    @Expose @SerializedName("appLink") val appLink: String? = null,
    @Expose @SerializedName("actionButtons") val actionButtons: ArrayList<ActionButton> = ArrayList()
) : Parcelable {
    override fun writeToParcel(parcel: Parcel, flags: Int) = parcel.writeJson(this)

    override fun describeContents() = 0

    companion object CREATOR : Parcelable.Creator<ProductInfo> by gsonParcelCreator()
}
