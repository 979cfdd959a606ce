package app.auth.mfa.authenticator

internal class ShowErrorLambda(
    private val presenter: AuthenticatorAppPresenter) : Function1<AuthenticatorAppView, Unit> {
  override fun invoke(view: AuthenticatorAppView) {
    // Does nothing when the presenter has no view attached.
    presenter.view?.showError()
  }
}
