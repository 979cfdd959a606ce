/*
 * Drives the multi-factor confirmation step of sign-in through a chain of use-case observers. Each
 * observer starts the next use case. Once the user is fetched and ACTIVATED, the presenter stores
 * userModel and checks the security mode. In CREDENTIALS_ENCRYPTED mode it tries to unlock with
 * the password. If that fails it asks for a biometric cipher, and if that fails too it clears the
 * encrypted credentials. Every successful branch ends by saving the user and calling
 * onAuthConfirmed. username, password and mfaType are set by callers, and userModel must be set
 * before any save step runs.
 */
package app.ui.auth.confirmation.actions

import app.signin.presenter.extensions.showRetryDialog
import app.task.error.CompletableErrorObserver
import app.task.error.MaybeErrorObserver
import app.download.flow.SecurityMode
import app.download.flow.UnlockKeyUseCase
import app.auth.usecase.GetCipherUseCase
import app.auth.usecase.SaveUserUseCase
import app.auth.mfa2.AccountDetailsUseCase
import cloud.elnovik.treasure.domain.model.auth.details.AccountDetailsModel
import app.signin.presenter.SignInPresenter
import app.media.HttpExceptionMessageResolver
import cloud.elnovik.treasure.domain.model.auth.UserState
import cloud.elnovik.treasure.domain.model.auth.mfa.MfaType
import cloud.elnovik.treasure.domain.model.error.base.BaseExceptionModel
import cloud.elnovik.treasure.domain.model.error.http.HttpWrappedExceptionModel
import cloud.elnovik.treasure.domain.model.user.UserModel
import javax.crypto.Cipher

class AuthConfirmationPresenter : SignInPresenter<AuthConfirmationView>() {

    var mfaType: MfaType? = null
    var username: String? = null
    var password: String? = null
    /**
     * Assigned only in UserStatusObserver, for activated users. Any save step that reads it
     * earlier throws UninitializedPropertyAccessException.
     */
    private lateinit var userModel: UserModel
    /**
     * Becomes true only in BiometricFallbackAction, after encrypted credentials are cleared.
     * ViewRefreshAction passes it to the view.
     */
    private var biometricRequested = false

    /**
     * Each use case is created on first access by its factory object, so one instance is reused
     * for the presenter's lifetime.
     */
    val mfaAuthorizeUseCase by lazy(MfaAuthorizeFactory)
    private val mfaResendUseCase by lazy(MfaResendFactory)
    val getUserWithPasswordUseCase by lazy(GetUserWithPasswordFactory)
    val clearEncryptedCredentialsUseCase by lazy(ClearEncryptedCredentialsFactory)
    private val saveUserUseCase by lazy(SaveUserFactory)
    private val passwordCheckerUseCase by lazy(PasswordCheckerFactory)
    val saveCredentialsUseCase by lazy(SaveCredentialsFactory)

    /**
     * Runs the superclass teardown first, then disposes pending work on the authorise, resend and
     * password-check use cases.
     */
    override fun destroy() {
        super.destroy()
        mfaAuthorizeUseCase.disposables.clear()
        mfaResendUseCase.disposables.clear()
        getUserWithPasswordUseCase.disposables.clear()
    }


    /** Sends the SMS code (at the start of an SMS sign-in and on "Resend code"); ResendAction hides the spinner. */
    fun resendCode() = mfaResendUseCase.execute(ResendAction(), AccountDetailsUseCase.Params(AccountDetailsModel(username.orEmpty(), password.orEmpty())))

    /**
     * Hides the spinner when the code has been sent. Failures go to the shared handleError.
     */
    inner class ResendAction: CompletableErrorObserver() {
        override fun onComplete() {
            runWhenViewAttached {
                view?.hideProgress()
            }
        }

        override fun onError(e: BaseExceptionModel) {
            handleError(e)
        }

    }

    /**
     * Final step of every successful branch. It reports to the view whether the biometric fallback
     * ran.
     */
    inner class ViewRefreshAction: CompletableErrorObserver() {
        override fun onComplete() {
            runWhenViewAttached {
                view?.onAuthConfirmed(biometricRequested)
            }
        }

    }

    /**
     * The Maybe result is cast to Cipher and handed to the view. If no cipher can be obtained,
     * encrypted credentials are cleared with false, which leads into BiometricFallbackAction.
     */
    inner class CipherObserver: MaybeErrorObserver<Any>() {
        override fun onError(e: BaseExceptionModel) {
            clearEncryptedCredentialsUseCase.execute(BiometricFallbackAction(), false)
        }

        override fun onSuccess(t: Any) {
            val cipher = t as Cipher
            runWhenViewAttached {
                view?.onCipherReady(cipher)
            }
        }
    }

    /**
     * Reached after encrypted credentials are cleared. It sets the flag before saving, so
     * ViewRefreshAction reports true.
     */
    inner class BiometricFallbackAction: CompletableErrorObserver() {
        override fun onComplete() {
            biometricRequested = true
            saveUserUseCase.execute(ViewRefreshAction(), SaveUserUseCase.Params(userModel))
        }

    }

    /**
     * Saves the user on success. On failure it takes the same clear-credentials fallback as
     * CipherObserver.
     */
    inner class RetryAction: CompletableErrorObserver() {
        override fun onComplete() {
            saveUserUseCase.execute(ViewRefreshAction(), SaveUserUseCase.Params(userModel))
        }

        override fun onError(e: BaseExceptionModel) {
            clearEncryptedCredentialsUseCase.execute(BiometricFallbackAction(), false)
        }
    }


    inner class BiometricStatusObserver: MaybeErrorObserver<Any>() {
        override fun onSuccess(t: Any) {

            // Only CREDENTIALS_ENCRYPTED needs a password check. Any other mode saves the user
            // directly. password!! throws if password was never set.
            val status = t as SecurityMode
            if (status == SecurityMode.CREDENTIALS_ENCRYPTED) {
                passwordCheckerUseCase.execute(CredentialsFallbackAction(),
                        UnlockKeyUseCase.Params(password!!))
            } else {
                saveUserUseCase.execute(ViewRefreshAction(), SaveUserUseCase.Params(userModel))
            }

        }

    }


    /**
     * If the password unlocks the stored key, the user is saved. Otherwise a biometric cipher is
     * requested, which continues in CipherObserver.
     */
    inner class CredentialsFallbackAction: CompletableErrorObserver() {
        override fun onComplete() {
            saveUserUseCase.execute(ViewRefreshAction(),
                    SaveUserUseCase.Params(userModel))
        }

        override fun onError(e: BaseExceptionModel) {
            getCipherForBiometricUseCase.execute(CipherObserver(),
                    GetCipherUseCase.Params(true))
        }
    }


    /**
     * Spinners are hidden for every fetched user, but only ACTIVATED users continue the chain. Any
     * other state stops here without further calls.
     */
    inner class UserStatusObserver: MaybeErrorObserver<Any>() {
        override fun onSuccess(t: Any) {

            val userModel = t as UserModel
            runWhenViewAttached {
                view?.hideProgress()
                view?.hideLoading()
            }
            if (userModel.status.state == UserState.ACTIVATED) {
                // The local val shadows the field, so the outer reference is needed to store it
                // for later save steps.
                this@AuthConfirmationPresenter.userModel = userModel
                getBiometricStatusUseCase.execute(BiometricStatusObserver(), null)
            }

        }

        override fun onError(e: BaseExceptionModel) {
            runWhenViewAttached { view?.hideLoading() }
            handleError(e)
        }
    }


    /**
     * On success, and only when a password is set, ResendCodeAction runs with that password once
     * the view is attached.
     */
    inner class SignInObserver : MaybeErrorObserver<Any>() {

        override fun onSuccess(t: Any) {

            runWhenViewAttached {
                view?.hideProgress()
            }
            password?.also {
                runWhenViewAttached(ResendCodeAction(it, this@AuthConfirmationPresenter))
            }

        }

        override fun onError(e: BaseExceptionModel) {
            // HTTP failures are shown as dialogs with a title and message from the resolver. Other
            // failures go to handleError.
            if (e is HttpWrappedExceptionModel) {
                runWhenViewAttached {
                    // Clears the entered PIN so the user must type it again after any HTTP error.
                    view?.clearPin()
                    view?.hideProgress()
                    val errorResponse = HttpExceptionMessageResolver.instance
                            .resolve(e)
                    // 429: too many requests, the server tells when to retry
                    if (e.errorCode != 429) {
                        view?.showErrorDialog(errorResponse.title, errorResponse.message)
                    } else {
                        // A missing or non-numeric retry-after header gives zero.
                        view?.showRetryDialog(errorResponse.title, errorResponse.message,
                                e.getHeader("retry-after")?.toIntOrNull() ?: 0)
                    }
                }
            } else {
                handleError(e)
            }

        }

    }

}
