/*
 * Calls showSignUpError on the presenter's current view, not the view passed in. Nothing happens
 * while the presenter has no view.
 */
package cloud.elnovik.treasure.ui.main.settings.mfa.phone.presenter

/**
 * Go back: leaves the screen.
 */
class SignUpErrorAction(private val presenter: PhoneMfaConfirmationPresenter) : (PhoneMfaConfirmationView) -> Unit {
    override fun invoke(view: PhoneMfaConfirmationView) {
        presenter.view?.showSignUpError()
    }
}
