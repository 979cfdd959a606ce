/*
 * Runs once the user model arrives; it hides progress and shows the verify form through the
 * observer's presenter.
 */
package app.mfa.verify

internal class ShowVerifiedAction(private val observer: MfaVerifyPresenter.UserObserver) : (VerifyView) -> Unit {
  override fun invoke(it: VerifyView) {
    observer.presenter.view?.hideProgress()
    observer.presenter.view?.showVerifyForm()
  }
}
