/*
 * Sets what a printer back end must offer: a job opens with begin(), prints text, images, lines
 * and spacing, and closes with end().
 */
package com.evlatia.kelontongapp.printer.command

import com.evlatia.kelontongapp.printer.item.Image
import com.evlatia.kelontongapp.printer.item.Line
import com.evlatia.kelontongapp.printer.item.Text

interface PrinterCommand {

    fun begin()

    fun end()

    fun cutPaper()

    fun printVerticalSpace(count: Int)

    fun printVerticalSpace(height: Int, width: Int)

    fun printHorizontalLine(line: Line)

    fun printText(text: Text)

    fun printImage(image: Image)

    fun setAlign(alignment: Int)

    fun setSize(size: Int)

    fun setStyle(style: Int)

}
