package app.ui.auth.confirmation.actions

import app.auth.usecase.CheckPasswordUseCase

class ResendCodeAction(private val password: String, private val presenter: AuthConfirmationPresenter) :
    (AuthConfirmationView) -> Unit {
    override fun invoke(view: AuthConfirmationView) {
        presenter.view?.showLoading()
        // Runs the password check with this action's password; a new UserStatusObserver
        // receives the result.
        presenter.getUserWithPasswordUseCase
            .execute(presenter.UserStatusObserver(), CheckPasswordUseCase.Params(password))
    }
}
