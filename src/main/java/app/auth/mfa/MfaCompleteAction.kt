/*
 * Calls onSignInClicked on the presenter's current view, skipping it when none.
 */
package app.auth.mfa

class MfaCompleteAction(private val presenter: MfaPresenter) : (MfaView) -> Unit {
    override fun invoke(view: MfaView) {
        presenter.view?.onSignInClicked()
    }
}
