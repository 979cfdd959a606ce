/*
 * Retry argument whose flag picks which confirmation texts the dialog shows.
 */
package ui.password.dialog.arg

class RetryPasswordArg(val requireConfirmation: Boolean) : PasswordArg(null)
