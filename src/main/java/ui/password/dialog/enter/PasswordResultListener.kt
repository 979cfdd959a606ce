/*
 * Callback that a parent fragment implements to receive the password dialog's result.
 */
package ui.password.dialog.enter

import ui.password.dialog.arg.PasswordArg

interface PasswordResultListener {
    fun onPasswordResult(arg: PasswordArg)
}
