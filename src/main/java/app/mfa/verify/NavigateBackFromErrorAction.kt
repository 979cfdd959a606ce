/*
 * Has the same effect as NavigateBackAction: it shows progress through the owner's view.
 */
package app.mfa.verify

internal class NavigateBackFromErrorAction(private val owner: MfaVerifyPresenter) : (VerifyView) -> Unit {

  override fun invoke(it: VerifyView) {
    owner.view?.showProgress()
  }
}
