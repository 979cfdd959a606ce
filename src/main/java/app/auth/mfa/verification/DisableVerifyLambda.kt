/*
 * Turns off verify on the presenter's view, or does nothing without a view.
 */
package app.auth.mfa.verification

internal class DisableVerifyLambda(
    private val presenter: TwoFactorVerificationPresenter) :
        Function1<TwoFactorVerificationView, Unit> {
    override fun invoke(view: TwoFactorVerificationView) {
      presenter.view?.setVerifyEnabled(false)
    }
}
