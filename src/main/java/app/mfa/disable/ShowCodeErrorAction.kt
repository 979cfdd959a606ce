/*
 * View action that shows the code error through the presenter's current view.
 */
package app.mfa.disable

internal class ShowCodeErrorAction(private val presenter: DisableTotpPresenter) : (DisableTotpView) -> Unit {
  override fun invoke(it: DisableTotpView) {
    presenter.view?.showCodeError()
  }
}
