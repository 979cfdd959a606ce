/*
 * Handles the user status returned after code verification. An unverified state shows an error
 * message. A verified one with secure backup on signs up with the entered username, code and name
 * plus the returned token. A verified one without secure backup passes those values to the view's
 * sign-up error screen.
 */
package app.auth.verify

import cloud.elnovik.treasure.R
import cloud.elnovik.treasure.domain.model.auth.UserState
import cloud.elnovik.treasure.domain.model.auth.UserStatus

class VerifyStatusHandler(val view: CodeConfirmationPresenter, val status: UserStatus) :
    (CodeConfirmationView) -> Unit {

    override fun invoke(it: CodeConfirmationView) {
        view.view?.hideLoading()
        if (status.state != UserState.VERIFIED) {
            view.view?.showMessage(R.string.custom_message_error)
        } else {
            if (view.secureBackup) {
                val token = status.token
                view.runWhenViewAttached(HideResendLoadingAction(view))
                val registrationInteractor = view.authRegistrationInteractor
                registrationInteractor.signUp(
                    view.username,
                    view.code,
                    view.name,
                    token
                ) { success, error ->
                    view.runWhenViewAttached {
                        view.view?.hideLoading()
                        // On success the welcome screen opens; on failure a null error is skipped.
                        if (success) {
                            view.view?.openWelcomeScreen()
                        } else error?.let { view.handleError2(it) }
                    }

                }
            } else {
                view.view?.showSignUpError(view.username, view.code, view.name, status.token)
            }
        }
    }
}
