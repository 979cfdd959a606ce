/*
 * Drives the change-password screen. Watchers store the typed passwords in the three mutable
 * fields. When its completable finishes, SubmitHandler checks the new password and, if it is valid
 * and matches the confirmation, runs ChangePasswordUseCase with ResultHandler. View work goes
 * through runWhenViewAttached, and destroy disposes both use cases' subscriptions.
 */
package app.settings.password

import app.auth.repository.AuthRepositoryImpl
import app.signin.presenter.SignInPresenter
import app.task.error.CompletableErrorObserver
import app.task.error.MaybeErrorObserver
import app.user.mapping.InvitationRemoteSource
import cloud.elnovik.treasure.App
import cloud.elnovik.treasure.R
import app.auth.signup2.InputValidator
import cloud.elnovik.treasure.domain.model.error.base.BaseExceptionModel
import app.download.flow.UnlockKeyUseCase
import app.settings.usecase.ChangePasswordUseCase
import unnamed.ConfirmActionLambda
import unnamed.SetDialogVisibilityAction

class ChangePasswordPresenter : SignInPresenter<ChangePasswordView>() {
    /**
     * Lazy, so App.instance.dataManager is only read when a use case is first used.
     */
    private val authConfirmationInteractor by lazy {
        InputValidator()
    }
    val passwordCheckerUseCase by lazy {
        UnlockKeyUseCase(AuthRepositoryImpl(App.instance.dataManager))
    }
    private val changePasswordUseCase by lazy {
        ChangePasswordUseCase(
                InvitationRemoteSource(App.instance.dataManager), AuthRepositoryImpl(App.instance.dataManager))
    }
    var oldPassword: String? = null
    var newPassword: String? = null
    var confirmPassword: String? = null
    /**
     * Reading the lazy use cases here builds them if they were never used, and that also reads
     * App.instance.dataManager.
     */
    override fun destroy() {
        super.destroy()
        changePasswordUseCase.disposables.dispose()
        passwordCheckerUseCase.disposables.dispose()
    }
    /**
     * Any error from the observed completable is reported as an incorrect old password, while
     * completion moves on to the new-password checks.
     */
    inner class SubmitHandler : CompletableErrorObserver() {
        override fun onComplete() {
            // newPassword must be set before completion or the !! throws. It must pass both
            // validator checks, or dialog action 0 is sent.
            if (authConfirmationInteractor.isValidPassword(newPassword!!) && authConfirmationInteractor.hasMinimumLength(newPassword!!)) {
                // A valid new password that differs from the confirmation sends dialog action 1
                // and skips the use case.
                if (newPassword != confirmPassword) {
                    runWhenViewAttached(SetDialogVisibilityAction(1, this@ChangePasswordPresenter))
                } else {
                    runWhenViewAttached {
                        view?.showProgress()
                    }
                    // Both strings are equal here, so passing confirmPassword sends the new
                    // password itself.
                    changePasswordUseCase.execute(ResultHandler(),
                            ChangePasswordUseCase.ChangePasswordParams(confirmPassword!!))
                }
            } else {
                runWhenViewAttached(SetDialogVisibilityAction(0, this@ChangePasswordPresenter))
            }
        }

        override fun handleError(exception: BaseExceptionModel) {
            runWhenViewAttached {
                view?.showErrorDialog(R.string.wrong_password, R.string.incorrect_old_password)
            }
        }
    }
    inner class ResultHandler : MaybeErrorObserver<Boolean>() {
        val presenter: ChangePasswordPresenter
            get() = this@ChangePasswordPresenter

        /**
         * ConfirmActionLambda 0 runs on every success, then 1 if the change succeeded locally or 2
         * if it did not.
         */
        override fun onSuccess(isPasswordChangeLocallySuccess: Boolean) {
            runWhenViewAttached(ConfirmActionLambda(0, this))
            if (isPasswordChangeLocallySuccess) {
                runWhenViewAttached(ConfirmActionLambda(1, this))
            } else {
                runWhenViewAttached(ConfirmActionLambda(2, this))
            }
        }

        override fun handleError(exception: BaseExceptionModel) {
            handleError2(exception)
        }
    }

}
