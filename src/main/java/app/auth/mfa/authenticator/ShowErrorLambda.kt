package app.auth.mfa.authenticator

internal class ShowErrorLambda(
    private val presenter: AuthenticatorAppPresenter) : Function1<AuthenticatorAppView, Unit> {
  override fun invoke(view: AuthenticatorAppView) {
    // Progress while the TOTP secret loads; does nothing when the presenter has no view attached.
    presenter.view?.showProgress()
  }
}
