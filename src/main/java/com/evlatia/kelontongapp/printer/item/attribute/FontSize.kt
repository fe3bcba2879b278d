package com.evlatia.kelontongapp.printer.item.attribute

/**
 * Values of the ESC/POS character size command (GS ! n): 0x11 doubles width and height.
 */
object FontSize {
    const val NORMAL_SIZE: Byte = 0x00
    const val LARGE_SIZE: Byte = 0x11
}
