/*
 * Template for layout-based dialogs: createDialog inflates the subclass layout, lets the subclass
 * bind its views, wraps them in an AlertDialog, then hands that dialog back through
 * onDialogCreated. createDialog must run before showDialog, getDialog or dismissDialog, because
 * the lateinit field throws until assigned.
 */
package com.evlatia.kelontongapp.ui.dialog

import android.app.Activity
import android.view.View
import androidx.annotation.LayoutRes
import androidx.appcompat.app.AlertDialog

abstract class BaseDialog(private val context: Activity) {

    private lateinit var alertDialog: AlertDialog

    fun createDialog() {
        val inflater = context.layoutInflater
        val dialogView =
            inflater.inflate(getLayoutResId(), null)
        // Views are bound before the AlertDialog exists, so bindDialogView cannot call getDialog.
        bindDialogView(dialogView)
        alertDialog = AlertDialog.Builder(context).apply {
            setView(dialogView)
        }.create()
        onDialogCreated(alertDialog)
    }

    fun showDialog() = alertDialog.show()

    fun getDialog(): AlertDialog = this.alertDialog
    protected abstract fun onDialogCreated(dialog: AlertDialog)

    fun dismissDialog() = alertDialog.dismiss()

    protected abstract fun bindDialogView(dialogView: View)

    @LayoutRes
    protected abstract fun getLayoutResId(): Int

}
