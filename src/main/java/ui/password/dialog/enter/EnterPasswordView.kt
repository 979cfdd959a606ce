/*
 * Operations PasswordPresenter drives on the password dialog: locking the input, showing the
 * error, delivering the result and setting the texts.
 */
package ui.password.dialog.enter

import app.signin.presenter.BaseView
import ui.password.dialog.arg.PasswordArg

interface EnterPasswordView : BaseView {
    fun setInputEnabled(enabled: Boolean)
    fun showError(show: Boolean)
    fun returnResult(baseEnterPasswordArg: PasswordArg)
    fun setTexts(titleResId: Int, descrResId: Int, buttonResId: Int)
}
