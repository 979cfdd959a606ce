/*
 * Shows the loaded secret key on the presenter's view, if one is attached.
 */
package app.auth.mfa.authenticator

internal class SecretKeyLambda(
    private val presenter: AuthenticatorAppPresenter) : Function1<AuthenticatorAppView, Unit> {
  override fun invoke(view: AuthenticatorAppView) {
    presenter.view?.showSecretKey(presenter.secretKey)
  }
}
