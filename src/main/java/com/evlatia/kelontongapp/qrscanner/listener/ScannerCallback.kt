/*
 * Callback contract that hands a ScannerActivity to the implementer for handling.
 */
package com.evlatia.kelontongapp.qrscanner.listener

import com.evlatia.kelontongapp.qrscanner.view.scanner.ScannerActivity

interface ScannerCallback {
  fun handleScanner(
    activity: ScannerActivity
  )
}
