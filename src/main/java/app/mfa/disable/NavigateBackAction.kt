/*
 * View action that shows progress through the presenter's view and ignores its argument.
 */
package app.mfa.disable

internal class NavigateBackAction(private val presenter: DisableTotpPresenter) : (DisableTotpView) -> Unit {
  override fun invoke(it: DisableTotpView) {
    presenter.view?.showProgress()
  }
}
