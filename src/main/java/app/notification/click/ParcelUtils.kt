/*
 * Converts a Parcelable to raw bytes and back into a Parcel, using Parcels taken from the pool.
 */
package app.notification.click

import android.os.Parcel
import android.os.Parcelable

object ParcelUtils {
    fun toBytes(parcelable: Parcelable): ByteArray {
        val parcel: Parcel = Parcel.obtain()
        parcelable.writeToParcel(parcel, 0)
        val result: ByteArray = parcel.marshall()
        parcel.recycle()
        return result
    }

    fun toParcel(bytes: ByteArray): Parcel {
        val parcel: Parcel = Parcel.obtain()
        parcel.unmarshall(bytes, 0, bytes.size)
        // Rewinds after unmarshalling so reads start at the beginning; the returned Parcel is not
        // recycled here.
        parcel.setDataPosition(0)
        return parcel
    }
}
