/*
 * View action that closes the code confirmation presenter's current view.
 */
package app.auth.verify

class VerifyCloseAction(val view: CodeConfirmationPresenter) : (CodeConfirmationView) -> Unit {

    override fun invoke(it: CodeConfirmationView) {
        view.view?.close()
    }
}
