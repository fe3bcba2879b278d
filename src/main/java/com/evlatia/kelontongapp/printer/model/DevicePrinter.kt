package com.evlatia.kelontongapp.printer.model

import java.io.Serializable

/**
 * A printer as the print log sees it; ip holds the Bluetooth MAC address. The name is null for a
 * paired device whose name is not cached.
 */
data class DevicePrinter(
    val name: String?,
    val ip: String,
    val status: String,
    val textToPrint: String
) : Serializable
