/*
 * Runs a sign-in screen. It checks the entered email and password, calls the inherited sign-in use
 * case, and routes the result by user state and MFA type either to view actions or to a follow-up
 * password check. For an activated user, a biometric-status lookup then either unlocks encrypted
 * credentials with the password or saves the user directly; unlock failures fall back to a cipher
 * request and then to clearing encrypted credentials. The callbacks are inner classes that share
 * the presenter's email, password, signInResult and userModel, so SignInCallback must store
 * signInResult before UserCallback reads it, and userModel must be set before any save. Use cases
 * are built lazily over repositories wrapping App.instance.dataManager.
 */
package app.auth.signin

import app.auth.repository.AuthRepositoryImpl
import app.auth.signup2.InputValidator
import app.auth.usecase.CheckPasswordUseCase
import app.auth.usecase.CredentialsLoginUseCase
import app.auth.usecase.GetCipherUseCase
import app.auth.usecase.GetLastEmailUseCase
import app.auth.usecase.SaveUserUseCase
import app.auth.usecase.SignInUseCase
import app.credentials.CredentialsRepositoryImpl
import app.download.flow.ClearCredentialsUseCase
import app.download.flow.SecurityMode
import app.download.flow.UnlockKeyUseCase
import app.media.HttpExceptionMessageResolver
import app.task.error.CompletableErrorObserver
import app.task.error.MaybeErrorObserver
import cloud.elnovik.treasure.App
import cloud.elnovik.treasure.R
import cloud.elnovik.treasure.domain.model.auth.SignInResponseModel
import cloud.elnovik.treasure.domain.model.auth.UserState
import cloud.elnovik.treasure.domain.model.auth.details.AccountDetailsModel
import cloud.elnovik.treasure.domain.model.auth.mfa.MfaType
import cloud.elnovik.treasure.domain.model.error.BiometricChangedException
import cloud.elnovik.treasure.domain.model.error.BiometricDisabledException
import cloud.elnovik.treasure.domain.model.error.base.BaseExceptionModel
import cloud.elnovik.treasure.domain.model.error.http.HttpWrappedExceptionModel
import cloud.elnovik.treasure.domain.model.user.UserCredentialsModel
import cloud.elnovik.treasure.domain.model.user.UserModel
import unnamed.SignInResultAction
import app.signin.presenter.SignInPresenter as BaseSignInPresenter
import javax.crypto.Cipher

class SignInPresenter : BaseSignInPresenter<SignInView>() {
    /**
     * Set only in the ACTIVATED branch of UserCallback and read by every SaveUserUseCase call, so
     * saving before that branch runs throws UninitializedPropertyAccessException.
     */
    private lateinit var userModel: UserModel

    /**
     * Written at the start of SignInCallback.onSuccess and read later by UserCallback to choose
     * its branch.
     */
    private lateinit var signInResult: SignInResponseModel

    /**
     * Public and mutable, so methods copy email and password into locals before null checks to let
     * Kotlin smart-cast them.
     */
    var email: String? = null
    var password: String? = null

    private val getUserWithPasswordUseCase: CheckPasswordUseCase by lazy {
        CheckPasswordUseCase(AuthRepositoryImpl(App.instance.dataManager))
    }

    private val authConfirmationInteractor: InputValidator by lazy { InputValidator() }
    private val getLastEmailUseCase: GetLastEmailUseCase by lazy {
        GetLastEmailUseCase(AuthRepositoryImpl(App.instance.dataManager))
    }

    val clearEncryptedCredentialsUseCase: ClearCredentialsUseCase by lazy {
        ClearCredentialsUseCase(
            CredentialsRepositoryImpl(App.instance.dataManager),
            AuthRepositoryImpl(App.instance.dataManager),
        )
    }

    private val saveUserUseCase: SaveUserUseCase by lazy {
        SaveUserUseCase(AuthRepositoryImpl(App.instance.dataManager))
    }

    /**
     * Clears the subscriptions held by the sign-in and password-check use cases, then runs the
     * base teardown.
     */
    override fun destroy() {
        signInUseCase.disposables.clear()
        getUserWithPasswordUseCase.disposables.clear()

        super.destroy()
    }

    /**
     * The checks run in a fixed order and stop at the first failure. An empty email is reported
     * before the format check, and both email errors go through showPasswordError, while an empty
     * password goes through showErrorState. For example, an empty email returns before the use
     * case is called.
     */
    fun submitSignIn() {
        val email = email

        if (email.isNullOrEmpty()) {
            runWhenViewAttached {
                view?.showPasswordError(true, R.string.auth_empty_value)
            }
            return
        }

        if (!authConfirmationInteractor.isValidEmail(email)) {
            runWhenViewAttached {
                view?.showPasswordError(true, R.string.auth_valid_email)
            }
            return
        }

        val password = password

        if (password.isNullOrEmpty()) {
            runWhenViewAttached {
                view?.showErrorState(true, R.string.auth_empty_value)
            }
            return
        }

        // Once set, the flag stays true until loadLastEmail resets it.
        if (!credentialsSubmitted) {
            credentialsSubmitted = true
        }
        runWhenViewAttached { view?.showLoading() }
        val accountDetailsModel = AccountDetailsModel(email, password)

        // The result is handled by SignInCallback. signInUseCase comes from the base presenter.
        signInUseCase.execute(SignInCallback(), SignInUseCase.Params(accountDetailsModel))
    }

    /**
     * Resets the submitted flag and starts two independent requests: the last used email, handled
     * by EmailCallback, and the biometric status, handled by BiometricStatusCallback.
     */
    fun loadLastEmail() {
        credentialsSubmitted = false
        getLastEmailUseCase.execute(EmailCallback(), null)

        getBiometricStatusUseCase.execute(BiometricStatusCallback(), null)
    }

    /**
     * Routing is checked in order: CREATED sends action code 0, VERIFIED sends LoginAction, any
     * MFA type other than NONE sends action code 1, and anything else leads to a password check.
     * For example, an ACTIVATED state with MfaType.NONE reaches the password check.
     */
    inner class SignInCallback : MaybeErrorObserver<SignInResponseModel>() {
        override fun onSuccess(model: SignInResponseModel) {
            this@SignInPresenter.signInResult = model

            val email = email
            val password = password

            val userState = model.status.state

            if (userState == UserState.CREATED) {
                // If email or password is null, nothing is dispatched, but the branch still
                // returns.
                if (email != null && password != null) {
                    runWhenViewAttached(
                        SignInResultAction(
                            0,
                            email,
                            password,
                            this@SignInPresenter,
                            model,
                        ),
                    )
                }
                return
            }

            if (userState == UserState.VERIFIED) {
                if (email != null && password != null) {
                    runWhenViewAttached(LoginAction(email, password, this@SignInPresenter))
                }
                return
            }

            val mfaType = model.mfaType

            if (mfaType != MfaType.NONE) {
                if (email != null && password != null) {
                    runWhenViewAttached(
                        SignInResultAction(
                            1,
                            email,
                            password,
                            this@SignInPresenter,
                            model,
                        ),
                    )
                }
                return
            }

            // The local named existingAccount holds the current password. When the password is
            // null, no check runs and the flow stops here.
            val existingAccount = this@SignInPresenter.password
            if (existingAccount != null) {
                getUserWithPasswordUseCase.execute(
                    UserCallback(),
                    CheckPasswordUseCase.Params(
                        existingAccount,
                    ),
                )
            }
        }

        /**
         * For HTTP errors, loading is hidden inside the attached block before the code is
         * examined. Non-HTTP errors go straight to handleError.
         */
        override fun onError(exception: BaseExceptionModel) {
            if (exception is HttpWrappedExceptionModel) {
                runWhenViewAttached {
                    view?.hideLoading()

                    val ec = exception.errorCode

                    when (ec) {
                        404 -> {
                            val httpMessage =
                                HttpExceptionMessageResolver.instance.resolve(exception)
                            view?.showHttpError(httpMessage.title, httpMessage.message)
                        }

                        // This code for TooManyRequest
                        429 -> {
                            // The header value is parsed as whole seconds. For example, "30"
                            // passes 30 to showRateLimitError.
                            val retryAfter = exception.getHeader("retry-after")
                            // A missing or non-integer retry-after header gives a delay of 0.
                            val delay = retryAfter?.toIntOrNull() ?: 0

                            view?.showRateLimitError(
                                exception.errorTitleResId,
                                exception.errorDescResId,
                                delay,
                            )
                        }

                        else -> handleError(exception)
                    }
                }
            } else {
                handleError(exception)
            }
        }
    }

    /**
     * Exposes the presenter so PhoneNumberAction can reach it, and hands over the fetched email.
     * There is no onError override, so errors take the base observer's handling.
     */
    inner class EmailCallback : MaybeErrorObserver<String>() {
        val presenter get() = this@SignInPresenter

        override fun onSuccess(email: String) {
            runWhenViewAttached(PhoneNumberAction(this, email))
        }
    }

    inner class UserCallback : MaybeErrorObserver<UserModel>() {
        override fun onSuccess(model: UserModel) {
            // The branch follows the state from the last sign-in result, not the returned model.
            // States other than REGISTERED (no keys yet) and ACTIVATED are ignored.
            when (signInResult.status.state) {
                UserState.REGISTERED -> {
                    runWhenViewAttached(ShowProgressAction(this@SignInPresenter))

                    val email = email
                    val password = password
                    if (email != null && password != null) {
                        runWhenViewAttached(
                            LoginRetryAction(
                                email,
                                password,
                                this@SignInPresenter,
                            ),
                        )
                    }
                }

                UserState.ACTIVATED -> {
                    // Stored before the biometric lookup because every later save path reads
                    // userModel.
                    userModel = model
                    getBiometricStatusUseCase.execute(BiometricEncryptionCallback(), null)
                }

                else -> {}
            }
        }

        override fun onError(exception: BaseExceptionModel) {
            handleError(exception)
        }
    }

    /**
     * After completion, reloads the last email and biometric status through loadLastEmail.
     */
    inner class ResetAction : CompletableErrorObserver() {
        override fun onComplete() {
            loadLastEmail()
        }
    }

    /**
     * Wraps stored credentials into AccountDetailsModel for AccountCredentialsAction, then signs
     * in again.
     */
    inner class CredentialsCallback : MaybeErrorObserver<UserCredentialsModel>() {
        val presenter get() = this@SignInPresenter

        override fun onSuccess(userCredentialsModel: UserCredentialsModel) {
            val accountDetailsModel = AccountDetailsModel(
                userCredentialsModel.username,
                userCredentialsModel.password,
            )
            runWhenViewAttached(AccountCredentialsAction(this, accountDetailsModel))

            // submitSignIn reads the email and password properties, not accountDetailsModel, so it
            // uses whatever those properties hold when it runs.
            submitSignIn()
        }

        override fun onError(exception: BaseExceptionModel) {
            runWhenViewAttached { view?.showToastMessage(R.string.biometric_error) }
        }
    }

    /**
     * Biometric changed and disabled errors show their own message resource. Any other error marks
     * the credentials as not encrypted in the view.
     */
    inner class BiometricStatusCallback : MaybeErrorObserver<SecurityMode>() {
        val presenter get() = this@SignInPresenter

        override fun onSuccess(biometricStatus: SecurityMode) {
            runWhenViewAttached(CredentialsEncryptedAction(this, biometricStatus))
        }

        override fun onError(exception: BaseExceptionModel) {
            if (exception is BiometricChangedException) {
                runWhenViewAttached {
                    view?.showErrorMessage(exception.resId)
                }
            } else if (exception is BiometricDisabledException) {
                runWhenViewAttached {
                    view?.showErrorMessage(exception.resId)
                }
            } else {
                runWhenViewAttached { view?.setCredentialsEncrypted(false) }
            }
        }
    }

    /**
     * On success, hands the created cipher to CipherCreatedAction. On failure, shows a biometric
     * error toast.
     */
    inner class CipherCallback : MaybeErrorObserver<Cipher>() {
        val presenter get() = this@SignInPresenter

        override fun onSuccess(cipher: Cipher) {
            runWhenViewAttached(CipherCreatedAction(this, cipher))
        }

        override fun onError(exception: BaseExceptionModel) {
            runWhenViewAttached { view?.showToastMessage(R.string.biometric_error) }
        }
    }

    /**
     * Last step of the unlock fallback. On success, the cipher goes to CipherUnlockAction. On
     * error, encrypted credentials are cleared with the argument false, and BiometricEnabledAction
     * continues the flow.
     */
    inner class CipherFallbackCallback : MaybeErrorObserver<Cipher>() {
        val presenter get() = this@SignInPresenter

        override fun onSuccess(cipher: Cipher) {
            runWhenViewAttached(CipherUnlockAction(this, cipher))
        }

        override fun onError(exception: BaseExceptionModel) {
            clearEncryptedCredentialsUseCase.execute(BiometricEnabledAction(), false)
        }
    }

    /**
     * CREDENTIALS_ENCRYPTED means the stored key is unlocked with the current password first; any
     * other mode saves the user directly. password!! throws if the password became null after the
     * check in SignInCallback.
     */
    inner class BiometricEncryptionCallback : MaybeErrorObserver<SecurityMode>() {
        override fun onSuccess(biometricStatus: SecurityMode) {
            if (biometricStatus == SecurityMode.CREDENTIALS_ENCRYPTED) {
                passwordCheckerUseCase.execute(
                    CredentialsRetryAction(),
                    UnlockKeyUseCase.Params(password!!),
                )
            } else {
                saveUserUseCase.execute(UserReadyAction(), SaveUserUseCase.Params(userModel))
            }
        }
    }

    /**
     * Declared after its first use in the file, which works because the lazy delegate builds the
     * use case only on first access.
     */
    private val passwordCheckerUseCase: UnlockKeyUseCase by lazy {
        UnlockKeyUseCase(AuthRepositoryImpl(App.instance.dataManager))
    }

    /**
     * A successful unlock saves the user. A failed unlock requests a cipher with the argument true
     * and continues in CipherFallbackCallback.
     */
    inner class CredentialsRetryAction : CompletableErrorObserver() {
        override fun onComplete() {
            saveUserUseCase.execute(UserReadyAction(), SaveUserUseCase.Params(userModel))
        }

        override fun onError(exception: BaseExceptionModel) {
            getCipherForBiometricUseCase.execute(
                CipherFallbackCallback(),
                GetCipherUseCase.Params(true),
            )
        }
    }

    /**
     * Starts false and is set true only by BiometricEnabledAction. UserReadyAction reports the
     * current value to the view.
     */
    var biometricEnabled = false

    /**
     * Runs after encrypted credentials are cleared: it sets the flag, then saves the user.
     */
    inner class BiometricEnabledAction : CompletableErrorObserver() {
        override fun onComplete() {
            biometricEnabled = true
            saveUserUseCase.execute(UserReadyAction(), SaveUserUseCase.Params(userModel))
        }
    }

    /**
     * Terminal step of the save paths. It reports biometricEnabled to the view and has no onError
     * override.
     */
    inner class UserReadyAction : CompletableErrorObserver() {
        override fun onComplete() {
            runWhenViewAttached {
                view?.setBiometricEnabled(biometricEnabled)
            }
        }
    }

    /**
     * A completed run saves the user. An error clears encrypted credentials and continues through
     * BiometricEnabledAction, like CipherFallbackCallback.
     */
    inner class BiometricFailedAction : CompletableErrorObserver() {
        override fun onComplete() {
            saveUserUseCase.execute(UserReadyAction(), SaveUserUseCase.Params(userModel))
        }

        override fun onError(exception: BaseExceptionModel) {
            clearEncryptedCredentialsUseCase.execute(BiometricEnabledAction(), false)
        }
    }

    /**
     * Set by submitSignIn and reset by loadLastEmail.
     */
    private var credentialsSubmitted = false

    /**
     * Public and built lazily, combining the credentials and auth repositories over the same data
     * manager.
     */
    val saveCredentialsUseCase: CredentialsLoginUseCase by lazy {
        CredentialsLoginUseCase(
            CredentialsRepositoryImpl(App.instance.dataManager),
            AuthRepositoryImpl(App.instance.dataManager),
        )
    }
}
