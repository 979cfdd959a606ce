/*
 * Hides loading on the presenter's current view, not the passed-in view.
 */
package app.auth.verify

class HideVerifyLoadingAction(private val presenter: CodeConfirmationPresenter) : (CodeConfirmationView) -> Unit {

    override fun invoke(view: CodeConfirmationView) {
        presenter.view?.hideLoading()
    }
}
