package com.evlatia.kelontongapp.nfc.reader

import android.nfc.tech.IsoDep
import java.io.IOException

/**
 * Reads a tapped e-money card: selects the card's master file and returns the card's answer in hex.
 * The card stays available to NfcCardWriter until the next read.
 */
object EmoneyCardReader {
    private val SELECT_MASTER_FILE = byteArrayOf(0x00, 0xA4.toByte(), 0x00, 0x00, 0x02, 0x3F, 0x00)

    var lastCard: IsoDep? = null
        private set

    /**
     * Never throws: a card that cannot be read gives "".
     */
    fun readCard(isoDep: IsoDep?): String {
        lastCard = isoDep
        return try {
            if (isoDep == null) return ""
            if (!isoDep.isConnected) isoDep.connect()
            isoDep.transceive(SELECT_MASTER_FILE).toHex()
        } catch (e: IOException) {
            ""
        }
    }

    fun ByteArray.toHex(): String = joinToString("") { "%02X".format(it) }
}
