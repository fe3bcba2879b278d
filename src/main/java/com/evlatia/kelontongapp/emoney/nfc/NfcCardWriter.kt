/*
 * Sends one command to the last read e-money card on a new background thread and reports the
 * card's answer on the main thread.
 */
package com.evlatia.kelontongapp.emoney.nfc

import android.os.Handler
import android.os.Looper
import android.util.Base64
import com.evlatia.kelontongapp.nfc.reader.EmoneyCardReader
import com.evlatia.kelontongapp.nfc.reader.EmoneyCardReader.toHex

/**
 * Sends a command (base64) to the card of the last read and hands back the card's answer in hex.
 * The card I/O runs off the main thread; both callbacks run on the main thread.
 */
object NfcCardWriter {

    fun writeCard(base64: String, onSuccess: (String?) -> Unit, onError: (Throwable) -> Unit) {
        val mainHandler = Handler(Looper.getMainLooper())
        Thread {
            try {
                // No earlier read, a failed connect, bad base64 or a failed transceive all end in
                // onError; the card is connected only when it is not already connected.
                val card = EmoneyCardReader.lastCard ?: throw IllegalStateException("No card has been read")
                if (!card.isConnected) card.connect()
                val answer = card.transceive(Base64.decode(base64, Base64.NO_WRAP)).toHex()
                mainHandler.post { onSuccess(answer) }
            } catch (e: Exception) {
                mainHandler.post { onError(e) }
            }
        }.start()
    }
}
