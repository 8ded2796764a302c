package com.meltavex.meltavex2.features.catalog.presentation.dialog

import android.content.DialogInterface
import android.content.Context
import android.view.inputmethod.InputMethodManager
import androidx.appcompat.app.AlertDialog
import com.google.android.material.textfield.TextInputEditText

/**
 * When the dialog shows, the text field gets the focus and the keyboard opens. The positive button
 * then runs onPositive and closes the dialog only if the text field shows no error afterwards, so
 * onPositive decides (an empty name keeps the dialog open with an error; a saved name closes it).
 */
fun AlertDialog.setShowListenerForEditText(editText: TextInputEditText, onPositive: () -> Unit) {
    setOnShowListener {
        editText.requestFocus()
        val imm = context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT)
        getButton(DialogInterface.BUTTON_POSITIVE)?.setOnClickListener {
            onPositive()
            if (editText.error == null) dismiss()
        }
    }
}
