/*
 * Reads the bonded devices from the default Bluetooth adapter and sorts them into printers and
 * others by device class; with no adapter the list is empty.
 */
package com.evlatia.kelontongapp.bluetooth

import android.annotation.SuppressLint
import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothClass
import android.content.Context
import com.evlatia.kelontongapp.model.BluetoothDevice

/**
 * Lists the paired Bluetooth devices; a printer is one whose class is an imaging device that prints.
 */
@SuppressLint("MissingPermission")
internal object BluetoothDeviceFinder {
    private const val TYPE_PRINTER = "printer"
    private const val TYPE_OTHER = "other"
    private const val PRINTER_MINOR_BIT = 0x80

    /**
     * Printers only by default; with printersOnly false every bonded device is kept and tagged
     * printer or other, and a missing name becomes an empty string.
     */
    fun findDevices(context: Context, printersOnly: Boolean = true): List<BluetoothDevice> =
        pairedDevices()
            .filter { !printersOnly || isPrinterClass(it) }
            .map { BluetoothDevice(it.name ?: "", it.address, if (isPrinterClass(it)) TYPE_PRINTER else TYPE_OTHER) }

    fun isPrinter(address: String?): Boolean =
        pairedDevices().any { it.address.equals(address, true) && isPrinterClass(it) }

    private fun pairedDevices(): Set<android.bluetooth.BluetoothDevice> =
        BluetoothAdapter.getDefaultAdapter()?.bondedDevices.orEmpty()

    private fun isPrinterClass(device: android.bluetooth.BluetoothDevice): Boolean {
        // A device with no class is never a printer. Otherwise both the imaging major class and
        // the PRINTER_MINOR_BIT in deviceClass are needed: 0x680 and 0x80 gives 0x80 and passes,
        // while 0x640 and 0x80 gives 0 and fails.
        val bluetoothClass = device.bluetoothClass ?: return false
        return bluetoothClass.majorDeviceClass == BluetoothClass.Device.Major.IMAGING &&
            bluetoothClass.deviceClass and PRINTER_MINOR_BIT != 0
    }
}
