/*
 * Contract the verification presenter drives: messages, loading state, enabling verify and resend,
 * and moving to the next step.
 */
package app.auth.mfa.verification

import app.signin.presenter.BaseView

interface TwoFactorVerificationView : BaseView {
    override fun showMessage(message: String)
    fun setLoading(loading: Boolean)
    fun setVerifyEnabled(enabled: Boolean)
    fun setResendEnabled(enabled: Boolean)
    fun navigateNext()
}
