/*
 * Screen contract that the recovery presenter and spans drive: legal pages, messages and the
 * password.
 */
package app.auth.recovery

import app.signin.presenter.BaseView

interface AccountRecoveryView : BaseView {
    fun openTerms()

    fun openAboutUs()

    fun setPassword(password: String?)

    fun openPrivacy()

    fun showMessage(isError: Boolean, messageRes: Int)

    override fun hideProgress()
}
