package com.evlatia.notifications.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.Gson

/**
 * The notification models travel in parcels as their JSON, so every field goes along.
 */
internal inline fun <reified T> gsonParcelCreator() = object : Parcelable.Creator<T> {
    override fun createFromParcel(parcel: Parcel): T = Gson().fromJson(parcel.readString(), T::class.java)

    override fun newArray(size: Int): Array<T?> = arrayOfNulls(size)
}

internal fun Parcel.writeJson(value: Any) = writeString(Gson().toJson(value))
