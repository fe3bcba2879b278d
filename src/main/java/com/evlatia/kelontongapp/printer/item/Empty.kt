/*
 * Marker item that the print loop turns into one vertical space.
 */
package com.evlatia.kelontongapp.printer.item

class Empty : Printable
