/*
 * Receives the input dialog's text on either button press.
 */
package listener

interface InputDialogListener {
    fun onNegativeButtonClicked(text: String)
    fun onPositiveButtonClicked(text: String)
}
