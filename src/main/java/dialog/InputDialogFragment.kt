/*
 * Shows an AlertDialog with one text field, prefilled from inputText, and hands the field's
 * current text to the listener from whichever button is pressed. newInstance turns a null text
 * into an empty one and sets isCancelable.
 */
package dialog

import android.app.AlertDialog
import android.app.DialogFragment
import android.os.Bundle
import android.widget.EditText
import listener.InputDialogListener

class InputDialogFragment(
    private val title: String = "",
    private val negativeText: String = "",
    private val positiveText: String = "",
    private val hint: String = "",
    private var inputText: String = ""
) : DialogFragment() {
    private var listener: InputDialogListener? = null

    companion object {
        const val TAG = "InputDialogFragment"

        fun newInstance(
            title: String, negativeText: String, positiveText: String, hint: String, cancelable: Boolean, text: String?
        ) = InputDialogFragment(title, negativeText, positiveText, hint, text.orEmpty()).apply { isCancelable = cancelable }
    }

    fun setListener(listener: InputDialogListener) {
        this.listener = listener
    }

    /**
     * Read only when the dialog is built, so a call after onCreateDialog does not change the shown
     * field.
     */
    fun setInputText(text: String) {
        inputText = text
    }

    override fun onCreateDialog(state: Bundle?): AlertDialog {
        val field = EditText(activity)
        field.hint = hint
        field.setText(inputText)
        return AlertDialog.Builder(activity).setTitle(title).setView(field)
            .setNegativeButton(negativeText) { _, _ -> listener?.onNegativeButtonClicked("${field.text}") }
            .setPositiveButton(positiveText) { _, _ -> listener?.onPositiveButtonClicked("${field.text}") }
            .create()
    }
}
