/*
 * Notification prompt outcomes, as the string codes sent to the web page.
 */
package com.evlatia.kelontongapp.webview.utils

enum class NotifPromptStatus(val value: String) {
    ALLOWED("0"),
    NOT_ALLOWED("-1"),
    DISMISS("1")
}
