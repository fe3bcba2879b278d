package com.evlatia.kelontongapp.printer

import android.os.Bundle
import android.os.Handler
import android.os.Message
import bluetooth.print.BluetoothPrintDriver

/**
 * Handler() binds to the Looper of the thread that builds it, so callback runs on that thread.
 */
class PrinterConnectionHandler(private val callback: (state: Int) -> Unit) : Handler() {

    companion object {
        private const val KEY_FLAG = "flag"
        private const val KEY_STATE = "state"
    }

    override fun handleMessage(msg: Message) {
        super.handleMessage(msg)
        val data: Bundle = msg.data

        // Only a state change report passes the bundle state through. Any other flag, including a missing key
        // read as 0, reports 0x10.
        if (data.getInt(KEY_FLAG) == BluetoothPrintDriver.FLAG_REPORT_STATE_CHANGE) {
            callback(data.getInt(KEY_STATE))
        } else {
            callback(0x10)
        }
    }

}
