/*
 * Turns off both verify and resend on the presenter's view; each call is skipped when no view is
 * attached.
 */
package app.auth.mfa.verification

internal class DisableVerifyAndResendLambda(
    private val presenter: TwoFactorVerificationPresenter) :
        Function1<TwoFactorVerificationView, Unit> {
    override fun invoke(view: TwoFactorVerificationView) {
      presenter.view?.setVerifyEnabled(false)
      presenter.view?.setResendEnabled(false)
    }
}
