/*
 * View action that hides progress on the presenter's currently attached view.
 */
package app.auth.recovery

class HideProgressAction(val presenter: AccountRecoveryPresenter) : (AccountRecoveryView) -> Unit {

    override fun invoke(it: AccountRecoveryView) {
        presenter.view?.hideProgress()
    }
}
