/*
 * Contract the password presenter drives: errors, match indicator, finish dialog and credentials.
 */
package app.auth.password

import app.signin.presenter.BaseView

interface PasswordSetupView: BaseView {
    fun showCredentials(username: String, password: String)
    fun setMatchVisible(visible: Boolean)
    fun setConfirmError(error: Boolean)
    fun clearState()
    fun showFinishDialog()
    fun setPasswordError(res: Int?)
}
