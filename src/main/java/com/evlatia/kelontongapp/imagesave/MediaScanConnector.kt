package com.evlatia.kelontongapp.imagesave

import android.content.Context
import android.media.MediaScannerConnection
import android.net.Uri
import java.io.File

/**
 * Scanning starts from the constructor. The connection disconnects itself once this single file's
 * scan completes.
 */
class MediaScanConnector(context: Context?, f: File) :
    MediaScannerConnection.MediaScannerConnectionClient {
    private val msc: MediaScannerConnection
    private val file: File

    init {
        msc = MediaScannerConnection(context, this)
        this.file = f
        msc.connect()
    }

    override fun onMediaScannerConnected() {
        msc.scanFile(file.absolutePath, null)
    }

    override fun onScanCompleted(path: String?, uri: Uri?) {
        msc.disconnect()
    }

}
