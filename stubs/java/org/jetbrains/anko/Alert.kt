// Stand-in for anko's alert builder (anko-commons is not served): builds a platform AlertDialog.
package org.jetbrains.anko

import android.app.AlertDialog
import android.content.Context
import android.content.DialogInterface

class AlertBuilder(context: Context) {
    private val builder = AlertDialog.Builder(context)

    /**
     * Only a positive button exists here, while anko's builder also has negative and neutral
     * buttons and items.
     */
    fun positiveButton(text: CharSequence, onClicked: (dialog: DialogInterface) -> Unit) {
        builder.setPositiveButton(text) { dialog, _ -> onClicked(dialog) }
    }

    fun setTexts(message: CharSequence, title: CharSequence?) {
        builder.setMessage(message)
        builder.setTitle(title)
    }

    fun show(): AlertDialog = builder.show()
}

fun Context.alert(message: CharSequence, title: CharSequence? = null, init: (AlertBuilder.() -> Unit)? = null): AlertBuilder =
    AlertBuilder(this).apply {
        setTexts(message, title)
        init?.invoke(this)
    }
