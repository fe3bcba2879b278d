/*
 * Marker item that the print loop turns into a cutPaper() call.
 */
package com.evlatia.kelontongapp.printer.item

class PaperCut : Printable
