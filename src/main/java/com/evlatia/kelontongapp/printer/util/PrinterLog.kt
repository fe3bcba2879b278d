/*
 * Reports printer problems to ServerLogger as a printerDeviceError event. Each event carries the
 * exception message and a map describing the printer: its name, status, print payload and address.
 * Type records which operation was running when the problem happened, and Status names the
 * outcomes a caller can assign to a printer.
 */
package com.evlatia.kelontongapp.printer.util

import app.inject.ServerLogger
import network.payload.EventParamsBuilder
import analytics.MitraConfig
import com.evlatia.kelontongapp.printer.model.DevicePrinter

object PrinterLog {
    private const val EMPTY_MESSAGE = ""
    private const val DEVICE_NAME = "device_name"
    private const val JSON_PRINT = "json_print"
    private const val DEVICE_STATUS = "device_status"
    private const val LOG_TYPE = "log_type"
    private const val DEVICE_ADDRESS = "device_address"

    enum class Type {
        CONNECT_PRINTER,
        START_PRINT
    }

    enum class Status {
        CONNECT,
        DISCONNECT,
        MAC_ADDRESS_EMPTY,
        JSON_COMMAND_EMPTY,
        BLUETOOTH_ADAPTER_NOT_AVAILABLE,
        BLUETOOTH_ADAPTER_INACTIVE,
        DEVICE_NOT_FOUND
    }

    fun sendLogPrint(printer: DevicePrinter?, type: Type, e: Exception? = null) {
        // With no printer there is nothing to describe, so no event is sent at all.
        if (printer == null) return
        // The message is empty when no exception is given, a null name becomes an empty string,
        // the type is sent by its enum name, and the printer's ip goes under the device_address
        // key.
        ServerLogger.sendLog(
            MitraConfig.EventNames.printerDeviceError,
            EventParamsBuilder()
                .withMessage(e?.message ?: EMPTY_MESSAGE)
                .addProperties(
                    mapOf(
                        DEVICE_NAME to printer.name.orEmpty(),
                        DEVICE_STATUS to printer.status,
                        JSON_PRINT to printer.textToPrint,
                        LOG_TYPE to type.toString(),
                        DEVICE_ADDRESS to printer.ip
                    )
                )
                .build()
        )
    }
}
