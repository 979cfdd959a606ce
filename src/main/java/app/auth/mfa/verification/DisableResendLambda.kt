/*
 * Turns off resend on the presenter's view, and does nothing when no view is attached.
 */
package app.auth.mfa.verification

internal class DisableResendLambda(
    private val presenter: TwoFactorVerificationPresenter) :
        Function1<TwoFactorVerificationView, Unit> {
    override fun invoke(view: TwoFactorVerificationView) {
        presenter.view?.setResendEnabled(false)
    }
}
