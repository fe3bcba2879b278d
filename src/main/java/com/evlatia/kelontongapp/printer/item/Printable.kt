/*
 * Marker type for the items the print loop dispatches on.
 */
package com.evlatia.kelontongapp.printer.item

interface Printable
