/*
 * Runs after the SMS is sent and hides progress through the observer's presenter.
 */
package app.mfa.disable

internal class SmsSentAction(private val observer: DisableTotpPresenter.SmsSentObserver) : (DisableTotpView) -> Unit {
  override fun invoke(it: DisableTotpView) {
    observer.presenter.view?.hideProgress()
  }
}
