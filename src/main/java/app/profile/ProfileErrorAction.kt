/*
 * Shows progress on the presenter's attached view, skipped when none is attached.
 */
package app.profile

class ProfileErrorAction(val presenter: ProfilePresenter) : (ProfileView) -> Unit {
  override fun invoke(view: ProfileView) {
    presenter.view?.showProgress()
  }
}
