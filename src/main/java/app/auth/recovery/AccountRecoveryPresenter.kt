/*
 * Presenter for the account recovery screen, built on SignInPresenter. It lazily creates a
 * find-user-by-email use case and an input validator, and keeps the last typed password. Its inner
 * callback reports a completed operation back to the attached view, or routes errors to
 * handleError2.
 */
package app.auth.recovery

import app.auth.repository.AuthRepositoryImpl
import app.signin.presenter.SignInPresenter
import app.task.error.CompletableErrorObserver
import cloud.elnovik.treasure.App
import app.auth.signup2.InputValidator
import cloud.elnovik.treasure.domain.model.error.base.BaseExceptionModel
import app.auth.usecase.FindUserByEmailUseCase

class AccountRecoveryPresenter : SignInPresenter<AccountRecoveryView>() {
    val accountRecoveryUseCase by lazy {
        FindUserByEmailUseCase(AuthRepositoryImpl(App.instance.dataManager))
    }
    val authConfirmationInteractor: InputValidator by lazy {
        InputValidator()
    }

    var password: String? = null

    override fun destroy() {
        super.destroy()
        // Clears the use case's disposables when the presenter is destroyed.
        accountRecoveryUseCase.disposables.clear()
    }

    inner class AccountRecoveryCallback : CompletableErrorObserver() {
        override fun onComplete() {
            runWhenViewAttached {
                view?.hideLoading()
                view?.setPassword(password)
            }
        }

        override fun handleError(exception: BaseExceptionModel) {
            handleError2(exception)
        }

    }

}
