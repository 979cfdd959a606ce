/*
 * Hides the loading indicator through presenter.view rather than the view passed in.
 */
package app.settings.password

class HideLoadingAction(val presenter: ChangePasswordPresenter) : (ChangePasswordView) -> Unit {
    override fun invoke(view: ChangePasswordView) {
        presenter.view?.hideLoading()
    }
}
