/*
 * Runs one print job by feeding a list of items through a PrinterCommand. begin() is called first,
 * then each item goes by its type to the matching command call, and end() closes the job; only
 * after that is true returned. Any exception thrown along the way stops the job without calling
 * end(). It is then logged against the given printer, and the method returns false.
 */
package com.evlatia.kelontongapp.printer

import com.evlatia.kelontongapp.model.AppException
import com.evlatia.kelontongapp.printer.command.PrinterCommand
import com.evlatia.kelontongapp.printer.item.Empty
import com.evlatia.kelontongapp.printer.item.Image
import com.evlatia.kelontongapp.printer.item.Line
import com.evlatia.kelontongapp.printer.item.PaperCut
import com.evlatia.kelontongapp.printer.item.Printable
import com.evlatia.kelontongapp.printer.item.Space
import com.evlatia.kelontongapp.printer.item.Text
import com.evlatia.kelontongapp.printer.model.DevicePrinter
import com.evlatia.kelontongapp.printer.util.PrinterLog

import app.core.config.AppConfig

object Printer {

    fun printWithLog(command: PrinterCommand, items: List<Printable>, printer: DevicePrinter?): Boolean {
        try {
            command.begin()
            // A Printable type not listed here matches no branch and is skipped, and Empty feeds
            // one vertical space.
            items.forEach { printable ->
                when (printable) {
                    is Text -> command.printText(printable)
                    is Image -> command.printImage(printable)
                    is Empty -> command.printVerticalSpace(1)
                    is Line -> command.printHorizontalLine(printable)
                    is Space -> command.printVerticalSpace(printable.height, printable.width)
                    is PaperCut -> command.cutPaper()
                }
            }
            command.end()
            return true
        } catch (exception: AppException) {
            if (AppConfig.isAllowDebuggingTools()) {
                exception.printStackTrace()
            }

            PrinterLog.sendLogPrint(
                printer,
                PrinterLog.Type.START_PRINT,
                exception
            )

            return false
        } catch (exception: Exception) {
            if (AppConfig.isAllowDebuggingTools()) {
                exception.printStackTrace()
            }

            PrinterLog.sendLogPrint(
                printer,
                PrinterLog.Type.START_PRINT,
                exception
            )

            return false
        }
    }

}
