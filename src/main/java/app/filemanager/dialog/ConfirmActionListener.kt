/*
 * Callback pair for an action the user confirms or cancels.
 */
package app.filemanager.dialog

interface ConfirmActionListener {
    fun onConfirm()

    fun onCancel()
}
