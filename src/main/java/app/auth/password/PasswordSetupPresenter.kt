/*
 * Holds the password, confirmation and backup flag the fragment feeds in, validates them and
 * submits. validateConfirmation drives the live match indicator, while validatePasswords gates
 * submission and reports the first failing check to the view. submit needs a stored user email,
 * shows loading, then either signs up through RegistrationFlow when allowBackup is true or updates
 * account details through UpdateAccountDetailsUseCase, whose RegisterCallback hides loading and
 * shows the credentials. destroy clears that use case's disposables and resets the flow before the
 * base teardown.
 */
package app.auth.password

import app.auth.repository.AuthRepositoryImpl
import app.signin.presenter.SignInPresenter
import app.task.error.MaybeErrorObserver
import cloud.elnovik.treasure.App
import cloud.elnovik.treasure.R
import app.auth.signup2.InputValidator
import app.auth.signup2.RegistrationFlow
import cloud.elnovik.treasure.domain.model.auth.UserStatus
import cloud.elnovik.treasure.domain.model.auth.details.AccountDetailsModel
import cloud.elnovik.treasure.domain.model.error.base.BaseExceptionModel
import app.auth.usecase.UpdateAccountDetailsUseCase

class PasswordSetupPresenter: SignInPresenter<PasswordSetupView>() {

    var password: String? = null
    var confirmPassword: String? = null

    /**
     * Built on first use; destroy also reads it, so it is created there even if submit never ran.
     */
    private val registerUseCase by lazy {
        val repository = AuthRepositoryImpl(App.instance.dataManager)
        UpdateAccountDetailsUseCase(repository)
    }

    private val authConfirmationInteractor by lazy { InputValidator() }

    private val authRegistrationInteractor by lazy { RegistrationFlow() }

    /**
     * Mirrors the backup checkbox. A value of true sends submit() through the interactor sign-up
     * instead of UpdateAccountDetailsUseCase.
     */
    var allowBackup: Boolean? = false

    override fun destroy() {
        with(registerUseCase) { disposables.clear() }

        with(authRegistrationInteractor) { resetUseCases() }

        super.destroy()
    }

    fun getValidator(): InputValidator = authConfirmationInteractor

    fun validateConfirmation() {
        val values = arrayOf(password, confirmPassword)
        // Runs only once both values are non-null; while the password fails isValidPassword the
        // match indicator stays hidden even if both entries are equal.
        if (values.all { it != null }) {
            val (passes, confirm) = values.filterNotNull()
            runWhenViewAttached {
                val validPassword = authConfirmationInteractor.isValidPassword(passes)
                if (!validPassword) {
                    view?.setMatchVisible(false)
                } else {
                    view?.setMatchVisible(passes == confirm)
                }
            }
        }
    }

    fun submit() {
        if (!isPasswordPresent()) return

        // The destructured password shadows the property; a null user email ends submit without
        // any view feedback.
        val values = arrayOf(App.instance.dataManager.userEmail, password)
        if (!values.all { it != null }) return
        val (name, password) = values.filterNotNull()

        if (validatePasswords()) {
            runWhenViewAttached { view?.showLoading() }

            // Comparing with true also excludes null, so a null value takes the UpdateAccountDetailsUseCase
            // path.
            if (allowBackup == true) {
                authRegistrationInteractor.signUp(name, password, "", "", ErrorRetryCallback(this))
                return
            }

            val user = AccountDetailsModel(name, password)
            registerUseCase.execute(
                RegisterCallback(),
                UpdateAccountDetailsUseCase.Params(user)
            )
        }
    }

    fun isPasswordPresent(): Boolean {
        if (password.isNullOrEmpty()) {
            runWhenViewAttached { view?.setPasswordError(R.string.auth_empty_value) }
            return false
        }
        // Called directly rather than through runWhenViewAttached, so with no view attached the
        // error is not cleared.
        view?.setPasswordError(null)
        return true
    }

    fun validatePasswords(): Boolean {
        // Checks stop at the first failure, so only one error shows; a null password is checked as
        // an empty string, which reports the length error if the minimum is above zero.
        if (!authConfirmationInteractor.hasMinimumLength(password ?: "")) {
            runWhenViewAttached { view?.setPasswordError(R.string.password_length_error) }
            return false
        }

        if (!authConfirmationInteractor.isValidPassword(password ?: "")) {
            runWhenViewAttached { view?.setPasswordError(R.string.password_mismatch_error) }
            return false
        }

        // Mismatch is flagged on the confirm field, not the password field; a null confirmation
        // against a non-null password counts as a mismatch.
        if (password != confirmPassword) {
            runWhenViewAttached { view?.setConfirmError(true) }
            return false
        }

        return true
    }

    inner class RegisterCallback: MaybeErrorObserver<UserStatus>() {
        override fun onSuccess(result: UserStatus) {
            // Email and password are reread at success time, so an edit made while loading is what
            // gets shown.
            val values = arrayOf(App.instance.dataManager.userEmail, password)
            if (values.all { it != null }) {
                val (name, passes) = values.filterNotNull()
                runWhenViewAttached {
                    view?.hideLoading()
                    view?.showCredentials(name, passes)
                }
            }
        }

        /**
         * Errors are delegated to handleError2.
         */
        override fun handleError(exception: BaseExceptionModel) {
            handleError2(exception)
        }
    }
}
