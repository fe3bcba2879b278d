/*
 * Turns print items into calls on the shared Bluetooth driver. begin() resets and syncs the
 * printer, the print calls push bytes and flushes, and end() feeds three blank flushes. Alignment,
 * size and style are sent only when they differ from the cached value, so the caches must match
 * what the printer holds.
 */
package com.evlatia.kelontongapp.printer.command

import android.annotation.SuppressLint
import android.text.TextUtils

import com.evlatia.kelontongapp.printer.item.Image
import com.evlatia.kelontongapp.printer.item.Line
import com.evlatia.kelontongapp.printer.item.Text
import com.evlatia.kelontongapp.printer.item.attribute.FontSize
import com.evlatia.kelontongapp.printer.util.BitmapUtil

import bluetooth.print.BluetoothPrintDriver

/**
 * This is a singleton over one shared BluetoothPrintDriver. The alignment, size and style caches
 * go back to the defaults when a job begins, as the printer does.
 */
object EpposCommand : PrinterCommand {

    private const val ALIGN_LEFT: Byte = 0
    private const val ALIGN_MIDDLE: Byte = 1
    private const val ALIGN_RIGHT: Byte = 2

    private const val SETTING_DISABLE: Byte = 0
    private const val SETTING_ENABLE: Byte = 1

    @SuppressLint("StaticFieldLeak")
    private val printDriver = BluetoothPrintDriver.getInstance()
    /**
     * The start values 77 and 88 match the defaults of Text, so a default Text sends no size or
     * style command after begin().
     */
    private var currentTextSize = 77
    private var currentTextStyle = 88
    private var currentAlignment = 0

    override fun begin() {
        printDriver.run {
            reset()
            sync()
        }
        // The reset printer is back at its defaults, and so are the caches.
        currentTextSize = 77
        currentTextStyle = 88
        currentAlignment = 0
    }

    override fun cutPaper() {
        printVerticalSpace(2)
    }

    override fun end() {
        printVerticalSpace(3)
    }

    override fun printVerticalSpace(count: Int) {
        // The range 1..count is empty for zero or a negative count, so no flush is sent then.
        for (index in 1..count) {
            printDriver.flush()
        }
    }

    override fun printHorizontalLine(line: Line) {
        var output = ""
        // The default maxChar of 32 gives 32 dashes, while zero or less gives an empty string that
        // printText skips.
        for (index in 1..line.maxChar) {
            output += "-"
        }

        printText(Text(output))
    }

    override fun printImage(image: Image) {
        setAlign(image.alignment)
        printDriver.writeAndFlush(
                BitmapUtil.decodeBitmap(image.bitmap)
        )

        // Recycling frees the bitmap once its bytes are written, so the same Image cannot be
        // printed again.
        image.bitmap.recycle()
    }

    override fun printText(text: Text) {
        // Empty text returns before any setting is sent, so the caches stay as they were.
        if (TextUtils.isEmpty(text.value)) {
            return
        }

        setAlign(text.alignment)
        setStyle(text.style)
        setSize(text.size)

        printDriver.run {
            writeString(text.value)
            flush()
        }
    }

    override fun printVerticalSpace(height: Int, width: Int) {
        // Feeds paper by printing a blank image of the given height and one pixel wide, with the
        // Image default alignment.
        printImage(
            Image(
                BitmapUtil.createBlankImage(height, 1)
            )
        )
    }

    override fun setAlign(alignment: Int) {
        if (currentAlignment != alignment) {
            printDriver.setAlignment(
                    when(alignment) {
                        // 0 maps to left, 1 to middle, and any other value, negative ones
                        // included, to right.
                        0 -> ALIGN_LEFT
                        1 -> ALIGN_MIDDLE
                        else -> ALIGN_RIGHT
                    }
            )

            currentAlignment = alignment
        }
    }

    override fun setSize(size: Int) {
        if (currentTextSize != size) {
            printDriver.setCharSize (
                    when(size) {
                        77 -> FontSize.NORMAL_SIZE
                        78 -> FontSize.LARGE_SIZE
                        79 -> FontSize.LARGE_SIZE
                        80 -> FontSize.LARGE_SIZE
                        else -> FontSize.LARGE_SIZE
                    }
            )

            currentTextSize = size
        }
    }

    override fun setStyle(style: Int) {
        if (currentTextStyle != style) {
            // 88 turns bold and underline off and 89 turns bold on, while any other value sends
            // nothing but is still cached.
            when(style) {
                88 -> {
                    printDriver.run {
                        setBold(SETTING_DISABLE)
                        setUnderline(SETTING_DISABLE)
                    }
                }
                89 -> {
                    printDriver.run {
                        setBold(SETTING_ENABLE)
                        setUnderline(SETTING_DISABLE)
                    }
                }
            }

            currentTextStyle = style
        }
    }

}
