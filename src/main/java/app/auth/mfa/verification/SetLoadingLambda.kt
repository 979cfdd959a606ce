/*
 * When invoked, passes the captured loading flag to the presenter's view, if one is attached.
 */
package app.auth.mfa.verification

internal class SetLoadingLambda(
  private val presenter: TwoFactorVerificationPresenter,
  private val loading: Boolean) : Function1<TwoFactorVerificationView, Unit> {
  override fun invoke(view: TwoFactorVerificationView) {
      presenter.view?.setLoading(loading)
  }
}
