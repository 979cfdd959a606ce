/*
 * Presenter for the sign-up form: input watchers fill its email, name and password fields,
 * checkPasswordsMatch compares the two passwords, and signUp hashes the password and runs the
 * sign-up use case. The inner SignUpCallback receives the result and either moves the view to code
 * confirmation or shows an error, with view calls going through runWhenViewAttached.
 */
package app.auth.signup

import app.auth.repository.AuthRepositoryImpl
import app.auth.signup2.InputValidator
import app.auth.usecase.SignUpUseCase
import app.media.HttpExceptionMessageResolver
import app.signin.presenter.SignInPresenter
import app.task.error.MaybeErrorObserver
import cloud.elnovik.treasure.App
import cloud.elnovik.treasure.domain.model.auth.UserStatus
import cloud.elnovik.treasure.domain.model.error.base.BaseExceptionModel
import cloud.elnovik.treasure.domain.model.error.http.HttpWrappedExceptionModel
import java.security.MessageDigest

class SignUpPresenter : SignInPresenter<SignUpView>() {

    // set secure backup to true as a default
    var secureBackup: Boolean = true

    /**
     * Email and password must be set before signUp, which dereferences both with !!; a null value
     * throws NullPointerException.
     */
    var email: String? = null
    var name: String = ""
    var password: String? = null
    var confirmPassword: String? = null

    /**
     * Built on first use, so the repository is not created until sign-up or destroy touches it.
     */
    private val signUpUseCase by lazy {
        SignUpUseCase(AuthRepositoryImpl(App.instance.dataManager))
    }

    val authConfirmationInteractor by lazy { InputValidator() }

    /**
     * Disposes pending use-case subscriptions before the base teardown.
     */
    override fun destroy() {
        signUpUseCase.disposables.clear()
        super.destroy()
    }

    fun checkPasswordsMatch() {
        val password = password
        val confirmPassword = confirmPassword
        // Nothing is reported until both fields have been set at least once.
        if (password != null && confirmPassword != null) {
            runWhenViewAttached {

                // A password that fails validation is reported as not matching even when both
                // fields are equal.
                if (!authConfirmationInteractor.isValidPassword(password)) {
                    view?.setPasswordsMatch(false)
                } else {
                    view?.setPasswordsMatch(password == confirmPassword)
                }
            }
        }
    }

    fun signUp() {
        runWhenViewAttached { view?.showErrorMessage(null) }

        // The password is sent as a lowercase hex SHA-256 digest of its UTF-8 bytes; byte -1 masks
        // to 255 giving ff, byte 10 gives a and is padded to 0a, so the result is always 64
        // characters.
        val md = MessageDigest.getInstance("SHA-256")
        val passwordHash = md.digest(password!!.toByteArray())
        val sb = StringBuffer()
        for (b in passwordHash) {
            val hex = Integer.toHexString(b.toInt() and 0xff)
            if (hex.length == 1) sb.append('0')
            sb.append(hex)
        }

        signUpUseCase.execute(
            SignUpCallback(),
            SignUpUseCase.Params(
                username = email!!,
                firstName = name,
                passwordHash = sb.toString(),
                backupMk = secureBackup
            )
        )
    }

    inner class SignUpCallback : MaybeErrorObserver<UserStatus>() {
        override fun onSuccess(t: UserStatus) {
            // Success navigates only while an email is still set; otherwise nothing happens.
            val mail = email
            if (mail != null) {
                runWhenViewAttached {
                    view?.hideProgress()
                    view?.navigateToConfirm(
                        mail,
                        name,
                        password!!,
                        t,
                        secureBackup,
                        t.token
                    )
                }
            }
        }

        /**
         * HTTP errors become a dialog with a resolved title and message; every other error goes to
         * the base presenter's handleError2.
         */
        override fun handleError(exception: BaseExceptionModel) {
            when (exception) {
                is HttpWrappedExceptionModel -> {
                    runWhenViewAttached {
                        view?.hideProgress()
                        val message =
                            HttpExceptionMessageResolver.instance.resolve(exception)

                        view?.showErrorDialog(message.title, message.message)
                    }
                }
                else -> this@SignUpPresenter.handleError2(exception)
            }
        }
    }

}
