/*
 * Checks an entered password by running UnlockKeyUseCase and reports the outcome to the dialog
 * view. checkPassword locks the input and starts the use case. PasswordCheckCallback then either
 * stores the password in enterPasswordArg and returns that argument to the view, or unlocks the
 * input and shows the error.
 */
package ui.password.dialog.enter

import app.auth.repository.AuthRepositoryImpl
import app.auth.signup2.InputValidator
import app.download.flow.UnlockKeyUseCase
import app.signin.presenter.SignInPresenter
import app.task.error.CompletableErrorObserver
import cloud.elnovik.treasure.App
import cloud.elnovik.treasure.domain.model.error.base.BaseExceptionModel
import ui.password.dialog.arg.PasswordArg

class PasswordPresenter : SignInPresenter<EnterPasswordView>() {
    /**
     * Built on first use, so the repository is only created once a check actually runs.
     */
    val passwordCheckerUseCase by lazy { UnlockKeyUseCase(AuthRepositoryImpl(App.instance.dataManager)) }
    val authConfirmationInteractor by lazy { InputValidator() }

    /**
     * Set by the dialog from its arguments before any check runs; onComplete writes the password
     * into it.
     */
    lateinit var enterPasswordArg : PasswordArg

    /**
     * Kept in step with the input by the dialog's text watcher; stays null until the first edit.
     */
    var password: String? = null

    fun checkPassword(password : String) {
        runWhenViewAttached { view?.setInputEnabled(false) }
        passwordCheckerUseCase.execute(PasswordCheckCallback(), UnlockKeyUseCase.Params(password))
    }

    inner class PasswordCheckCallback : CompletableErrorObserver() {
        override fun onComplete() {
            runWhenViewAttached {
                // Copies the password the watcher maintains, not the value passed to
                // checkPassword, into the shared argument.
                enterPasswordArg.password = password!!
                view?.returnResult(enterPasswordArg)
            }
        }

        override fun handleError(exception: BaseExceptionModel) {
            runWhenViewAttached {
                runWhenViewAttached { view?.setInputEnabled(true) }
                view?.showError(true)
            }
        }

    }
}
