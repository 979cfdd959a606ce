package app.auth.recovery

import app.signin.presenter.BaseView

interface AccountRecoveryView : BaseView {
    fun showSuccess()

    /**
     * Null is allowed because the presenter's password may still be unset.
     */
    fun setPassword(password: String?)

    fun showFailure()

    fun showMessage(isError: Boolean, messageRes: Int)

    fun hideProgress()
}
