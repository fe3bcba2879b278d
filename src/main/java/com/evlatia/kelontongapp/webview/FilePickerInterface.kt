/*
 * Declares a single hook for launching an activity whose result is matched by a request code.
 */
package com.evlatia.kelontongapp.webview

import android.content.Intent

interface FilePickerInterface {
    fun startActivityForResult(intent: Intent, requestCode: Int)
}
