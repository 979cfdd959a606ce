/*
 * Runs the sign-up flow by validating the text held in email, then starting SignUpUseCase with it
 * as the username and delivering the result through SignUpObserver. EmailTextWatcher fills email
 * as the user types, and every view call goes through runWhenViewAttached. destroy clears the use
 * case's disposables before the base teardown.
 */
package app.ui.auth.signup

import app.auth.repository.AuthRepositoryImpl
import app.auth.signup2.InputValidator
import app.auth.usecase.SignUpUseCase
import app.media.HttpExceptionMessageResolver
import app.signin.presenter.SignInPresenter
import app.task.error.MaybeErrorObserver
import cloud.elnovik.treasure.App
import cloud.elnovik.treasure.R
import cloud.elnovik.treasure.domain.model.auth.UserStatus
import cloud.elnovik.treasure.domain.model.error.base.BaseExceptionModel
import cloud.elnovik.treasure.domain.model.error.http.HttpWrappedExceptionModel
import java.nio.charset.StandardCharsets
import java.security.MessageDigest

class SignUpViewModel : SignInPresenter<SignUpView>() {

    // use case
    private val signUpUseCase: SignUpUseCase by lazy {
        SignUpUseCase(AuthRepositoryImpl(App.instance.dataManager))
    }

    // interactor(check at the input e-mail)
    private val authConfirmationInteractor: InputValidator by lazy { InputValidator() }

    /**
     * Null until the first edit of the field; sendOnSignUpUserEvent treats null and empty alike.
     */
    var email: String? = null

    override fun destroy() {
        // Reading signUpUseCase here runs its lazy initializer if no sign-up was started.
        signUpUseCase.disposables.clear()
        super.destroy()
    }

    inner class SignUpObserver : MaybeErrorObserver<Any>() {
        override fun onSuccess(data: Any) {
            // The cast assumes the use case emits a UserStatus; any other type throws
            // ClassCastException.
            val data = data as UserStatus

            // Success is only reported while email is non-null, and the username passed on is its
            // current value.
            email?.let { email ->
                runWhenViewAttached {
                    view?.hideLoading()
                    view?.onSignUpSuccess(email, data)
                }
            }
        }

        override fun onError(exception: BaseExceptionModel) {
            when(exception) {
                is HttpWrappedExceptionModel -> {
                    runWhenViewAttached {
                        view?.hideLoading()

                        val wrappedMessage = HttpExceptionMessageResolver.instance.resolve(exception)
                        view?.showErrorDialog(wrappedMessage.title, wrappedMessage.message)
                    }
                }
                else -> {
                    handleError2(exception)
                }
            }
        }

    }

    fun sendOnSignUpUserEvent() {
        // apply returns the non-null string, so the run block below only executes when email is
        // null; the inline lambdas let return leave the whole method.
        this.email?.apply {
            if (this.isEmpty()) {
                runWhenViewAttached {
                    it.showEmailError(true, R.string.auth_enter_email)
                }

                return
            }
        } ?: run {
            runWhenViewAttached {
                it.showEmailError(true, R.string.auth_enter_email)
            }

            return
        }

        // - check at the e-mail
        this.email?.let {
            // A null or empty email shows auth_enter_email, text failing isValidEmail shows
            // auth_incorrect_email, and only valid text clears the error and sends the request.
            if (!authConfirmationInteractor.isValidEmail(email = it)) {
                runWhenViewAttached {
                    it.showEmailError(true, R.string.auth_incorrect_email)
                }

                return
            } else {
                runWhenViewAttached {
                    it.showEmailError(false, R.string.auth_incorrect_email)
                }

                // hex SHA-256 digest of an empty string
                val passwordHash = StringBuffer().also {
                    val messageDigest = MessageDigest.getInstance("SHA-256")
                    val bytes = messageDigest.digest("".toByteArray(StandardCharsets.UTF_8))

                    // 0xFF and turns the signed byte into 0..255, so -1 gives ff; a single digit
                    // such as a gets a leading 0, so each byte yields two characters and the
                    // 32-byte digest yields 64.
                    bytes.forEach { char ->
                        val hex = Integer.toHexString(0xFF and char.toInt())

                        if (hex.length == 0x1) it.append('0')
                        it.append(hex)
                    }
                }.toString()

                val signUpParams = SignUpUseCase.Params(
                    username = email!!,
                    firstName = null,
                    passwordHash = passwordHash
                )

                signUpUseCase.execute(observer = SignUpObserver(), params = signUpParams)
            }
        }
    }

    fun onTermsConditionsClick() {
        runWhenViewAttached {
            view?.openTermsConditions()
        }
    }

    fun onPrivacyPolicyClick() {
        runWhenViewAttached {
            view?.openPrivacyPolicy()
        }
    }

    fun onAboutTreasureClick() {
        runWhenViewAttached {
            view?.openAboutUs()
        }
    }
}
