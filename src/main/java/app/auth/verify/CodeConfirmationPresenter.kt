/*
 * Runs account verification: it owns the use cases for sign-up, verifying and resending, and turns
 * their UserStatus results or errors into view calls. handleUserStatus chooses between a countdown
 * of 30 and the server's retryAfter, and carries signUpToken forward from each non-empty returned
 * token. MfaCallback and ResendCallback are the result observers, and most of their view updates
 * go through runWhenViewAttached. destroy clears the disposables of all three use cases and resets
 * the registration flow before the base teardown.
 */
package app.auth.verify

import app.signin.presenter.extensions.showDialog
import app.signin.presenter.extensions.showRetryDialog
import app.auth.repository.AuthRepositoryImpl
import app.auth.signup2.RegistrationFlow
import app.auth.usecase.ResendVerificationUseCase
import app.auth.usecase.SignUpUseCase
import app.auth.usecase.VerifyAccountUseCase
import app.media.HttpExceptionMessageResolver
import app.signin.presenter.SignInPresenter
import app.task.error.MaybeErrorObserver
import cloud.elnovik.treasure.App
import cloud.elnovik.treasure.R
import cloud.elnovik.treasure.domain.model.HttpRequestType
import cloud.elnovik.treasure.domain.model.auth.UserStatus
import cloud.elnovik.treasure.domain.model.error.base.BaseExceptionModel
import cloud.elnovik.treasure.domain.model.error.http.HttpWrappedExceptionModel

class CodeConfirmationPresenter : SignInPresenter<CodeConfirmationView>() {
    private val signUpUseCase: SignUpUseCase by lazy { SignUpUseCase(AuthRepositoryImpl(App.instance.dataManager)) }
    val verifyResendUseCase: ResendVerificationUseCase by lazy {
        ResendVerificationUseCase(AuthRepositoryImpl(App.instance.dataManager))
    }
    val verifyUseCase: VerifyAccountUseCase by lazy {
        VerifyAccountUseCase(AuthRepositoryImpl(App.instance.dataManager))
    }

    val authRegistrationInteractor: RegistrationFlow by lazy {
        RegistrationFlow()
    }

    var username: String = ""
    var password: String? = null
    var name: String? = null
    var code: String = ""
    var secureBackup = false
    /**
     * This must be set before handleUserStatus receives a status with an empty token. That path
     * reads the previous value, and reading an unset lateinit throws
     * UninitializedPropertyAccessException.
     */
    lateinit var signUpToken: String


    override fun destroy() {
        signUpUseCase.disposables.clear()
        //verify account
        verifyUseCase.disposables.clear()
        verifyResendUseCase.disposables.clear()

        authRegistrationInteractor.resetUseCases()
        super.destroy()
    }

    fun handleUserStatus(userStatus: UserStatus, muteDialog: Boolean) {

        runWhenViewAttached {
            view?.hideLoading()
        }

        // Example: attemptsRemaining 2 gives the resent text plus the plural form for 2. A value
        // of 0 or below gives the try-again text instead.
        val message = App.instance.resources.let { res ->
            if (userStatus.attemptsRemaining > 0) {
                res.getString(R.string.resent_verification_to_email) + " " + res.getQuantityString(
                    R.plurals.remaining_attempts,
                    userStatus.attemptsRemaining,
                    userStatus.attemptsRemaining
                )
            } else {
                res.getString(R.string.try_again_sign_up_interval)
            }
        }

        val title = App.instance.resources.let {
            it.getString(R.string.resend_code)
        }


        // An empty token keeps the previous token, so a status without one never clears it.
        signUpToken = if (userStatus.token.isNotEmpty()) userStatus.token else signUpToken

        // With attempts left, the countdown is 30 and is called directly on view, outside
        // runWhenViewAttached. With none left, the countdown uses the server's retryAfter.
        if (userStatus.attemptsRemaining > 0) {
            view?.showResendCountdown(30)
            // muteDialog only suppresses the dialog; the countdown is shown either way.
            if (!muteDialog) {
                runWhenViewAttached {
                    view?.showDialog(title, message, positiveListener = CancelDialogAction)
                }
            }
        } else {
            runWhenViewAttached {
                view?.showResendCountdown(userStatus.retryAfter)
                if (!muteDialog) {
                    view?.showRetryDialog(title, message, userStatus.retryAfter)
                }
            }
        }

    }

    inner class MfaCallback : MaybeErrorObserver<UserStatus>() {
        override fun onSuccess(userStatus: UserStatus) {

            // Success is handled by VerifyStatusHandler, which is built from this presenter and
            // the status and run through runWhenViewAttached.
            runWhenViewAttached(VerifyStatusHandler(this@CodeConfirmationPresenter, userStatus))

        }

        override fun onError(errorModel: BaseExceptionModel) {
            when (errorModel) {
                is HttpWrappedExceptionModel -> {
                    runWhenViewAttached {
                        view?.hideLoading()
                        val message = HttpExceptionMessageResolver.instance.resolve(errorModel)
                        // For 429 the wait comes from the retry-after header, or 0 when that
                        // header is absent or not a number.
                        if (errorModel.errorCode == 429) {
                            val retryInterval = errorModel.getHeader("retry-after")?.toIntOrNull() ?: 0
                            // A 429 on any other request type shows no dialog, only the server
                            // error below.
                            if (errorModel.requestType == HttpRequestType.VERIFY) {
                                view?.showRetryDialog(message.title, message.message, retryInterval)
                            }
                        } else {
                            view?.showErrorDialog(message.title, message.message)
                        }
                    }
                    // This call is made directly on view, outside runWhenViewAttached, for every
                    // HTTP error.
                    view?.showServerError()
                }

                else -> {
                    // Errors that are not HTTP errors fall back to the base class's handleError.
                    handleError(errorModel)
                }
            }

        }
    }

    inner class ResendCallback : MaybeErrorObserver<UserStatus>() {
        override fun onSuccess(userStatus: UserStatus) {
            // Resend results always show the dialog, because muteDialog is false.
            handleUserStatus(userStatus, false)
        }

        override fun onError(errorModel: BaseExceptionModel) {
            when (errorModel) {
                is HttpWrappedExceptionModel -> {
                    // Unlike MfaCallback, there is no 429 branch here, so every HTTP error gets
                    // the plain error dialog.
                    runWhenViewAttached {
                        view?.hideLoading()
                        val message = HttpExceptionMessageResolver.instance.resolve(errorModel)
                        view?.showErrorDialog(message.title, message.message)
                    }
                    view?.showServerError()

                }

                else -> {
                    handleError(errorModel)
                }
            }
        }
    }


}
