package com.evlatia.kelontongapp.ui.component.dialog

import android.app.Activity
import android.view.View
import android.widget.Button
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import com.evlatia.kelontongapp.R
import com.evlatia.kelontongapp.ui.dialog.BaseDialog

/**
 * A dialog with a title, a description and up to two buttons; a button shows once it is set.
 */
class DialogBuilder(activity: Activity, val type: Type = Type.PROMINANCE) : BaseDialog(activity) {

    enum class Type { PROMINANCE }

    private lateinit var titleView: TextView
    private lateinit var descriptionView: TextView
    private lateinit var primaryButton: Button
    private lateinit var secondaryButton: Button

    init {
        createDialog()
    }

    override fun getLayoutResId(): Int = R.layout.layout_dialog

    override fun bindDialogView(dialogView: View) {
        titleView = dialogView.findViewById(R.id.dialog_title)
        descriptionView = dialogView.findViewById(R.id.dialog_message)
        primaryButton = dialogView.findViewById(R.id.dialog_positive)
        secondaryButton = dialogView.findViewById(R.id.dialog_negative)
        primaryButton.visibility = View.GONE
        secondaryButton.visibility = View.GONE
    }

    override fun onDialogCreated(dialog: AlertDialog) {}

    fun setTitle(title: String) {
        titleView.text = title
    }

    fun setDescription(description: String) {
        descriptionView.text = description
    }

    fun setPrimaryButton(text: String, onClick: () -> Unit) = setButton(primaryButton, text, onClick)

    fun setSecondaryButton(text: String, onClick: () -> Unit) = setButton(secondaryButton, text, onClick)

    private fun setButton(button: Button, text: String, onClick: () -> Unit) {
        button.text = text
        button.visibility = View.VISIBLE
        button.setOnClickListener { onClick() }
    }

    fun show() = showDialog()

    fun dismiss() = dismissDialog()
}
