/*
 * When invoked, asks the presenter's current view, if any, to show a fixed mailto message.
 */
package app.ui.auth.confirmation.actions

class SupportEmailAction(private val presenter: AuthConfirmationPresenter, email: String) :
    (AuthConfirmationView) -> Unit {
    override fun invoke(view: AuthConfirmationView) {
        presenter.view?.showMessage("mailto:support@app.example")
    }
}
