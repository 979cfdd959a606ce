/*
 * Hides loading on the presenter's current view, not the passed-in view.
 */
package app.ui.auth.confirmation.actions

class HideLoadingAction(private val presenter: AuthConfirmationPresenter) : (AuthConfirmationView) -> Unit {

    override fun invoke(view: AuthConfirmationView) {
        presenter.view?.hideLoading()
    }
}
