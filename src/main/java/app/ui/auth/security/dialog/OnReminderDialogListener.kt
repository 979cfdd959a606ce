/*
 * Lets ReminderDialog tell its parent fragment that Finish was tapped.
 */
package app.ui.auth.security.dialog

interface OnReminderDialogListener {
    fun onFinish()
}
