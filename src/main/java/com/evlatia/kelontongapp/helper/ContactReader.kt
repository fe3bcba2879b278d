/*
 * Queries the picked contact's phone row for display name and number, and returns the first row as
 * a Contact, or null when there is no uri, no cursor or no row.
 */
package com.evlatia.kelontongapp.helper

import android.content.ContentResolver
import android.net.Uri
import android.provider.ContactsContract
import com.evlatia.kelontongapp.model.Contact

/**
 * Reads the name and number of a phone entry picked from the contacts.
 */
internal object ContactReader {

    fun read(uri: Uri?, contentResolver: ContentResolver): Contact? {
        val projection = arrayOf(
            ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
            ContactsContract.CommonDataKinds.Phone.NUMBER
        )
        contentResolver.query(uri ?: return null, projection, null, null, null)?.use { cursor ->
            if (cursor.moveToFirst()) {
                // The indexes follow the projection order; a null column becomes an empty string.
                return Contact(cursor.getString(0) ?: "", cursor.getString(1) ?: "")
            }
        }
        return null
    }
}
