/*
 * Scans one file into the media database. The constructor opens a scanner connection at once, the
 * connected callback requests the scan, and completion disconnects, so each instance serves a
 * single scan.
 */
package com.evlatia.kelontongapp.imagesave

import android.content.Context
import android.media.MediaScannerConnection
import android.net.Uri
import java.io.File

class MediaScanConnector(context: Context?, file: File) :
    MediaScannerConnection.MediaScannerConnectionClient {
    private val connection: MediaScannerConnection
    private val file: File

    init {
        connection = MediaScannerConnection(context, this)
        this.file = file
        connection.connect()
    }

    override fun onMediaScannerConnected() {
        connection.scanFile(file.absolutePath, null)
    }

    override fun onScanCompleted(path: String?, uri: Uri?) {
        connection.disconnect()
    }

}
