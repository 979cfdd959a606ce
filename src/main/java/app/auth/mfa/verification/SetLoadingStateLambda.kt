/*
 * Applies the loading flag fixed at construction to the presenter's attached view; with no view it
 * does nothing.
 */
package app.auth.mfa.verification

internal class SetLoadingStateLambda(
    private val presenter: TwoFactorVerificationPresenter,
    private val loading: Boolean) : Function1<TwoFactorVerificationView, Unit> {
    override fun invoke(view: TwoFactorVerificationView) {
        presenter.view?.setLoading(loading)
    }
}
