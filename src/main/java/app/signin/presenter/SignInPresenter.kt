/*
 * Re-signs the user in with stored, biometric-protected credentials after an auth error, and logs
 * out whenever a step fails. BiometricStatusObserver checks the security mode, then CipherObserver
 * hands a cipher to the view. Next, onBiometricCipher decrypts the credentials through
 * CredentialsObserver, and SignInObserver signs in, either finishing or clearing the cache before
 * an MFA prompt. View actions issued while no view is attached are queued and replayed by
 * attachView. Use cases are built lazily, and destroy disposes each one.
 */
package app.signin.presenter

import cloud.elnovik.treasure.App
import cloud.elnovik.treasure.domain.model.auth.SignInResponseModel
import cloud.elnovik.treasure.domain.model.auth.details.AccountDetailsModel
import cloud.elnovik.treasure.domain.model.auth.mfa.MfaType
import cloud.elnovik.treasure.domain.model.error.RefreshTokenExpiredException
import cloud.elnovik.treasure.domain.model.error.base.BaseExceptionModel
import cloud.elnovik.treasure.domain.model.error.http.HttpWrappedExceptionModel
import cloud.elnovik.treasure.domain.model.error.http.UnauthenticatedExceptionModel
import cloud.elnovik.treasure.domain.model.user.UserCredentialsModel
import app.download.flow.ClearCacheUseCase
import app.download.flow.BiometricStatusUseCase
import app.download.flow.SecurityMode
import app.auth.usecase.DecryptCredentialsUseCase
import app.auth.usecase.GetCipherUseCase
import cloud.elnovik.treasure.domain.useCase.auth.LogoutUseCase
import app.auth.usecase.SignInUseCase

import app.task.error.CompletableErrorObserver
import app.task.error.MaybeErrorObserver

import io.reactivex.disposables.CompositeDisposable

import java.util.concurrent.LinkedBlockingQueue

import javax.crypto.Cipher

open class SignInPresenter<V : SignInContract.View> : SignInContract.Presenter<V> {

    // used for caching a view action to be run once a view is attached to the presenter
    private val pendingActions = LinkedBlockingQueue<(V) -> Unit>()
    private val disposables = CompositeDisposable()

    /**
     * Each lazy delegate calls its factory object once, on first access, so the use case and its
     * repositories are reused for the presenter's lifetime.
     */
    val getBiometricStatusUseCase: BiometricStatusUseCase by lazy(BiometricAuthFactory)
    val getCipherForBiometricUseCase: GetCipherUseCase by lazy(CipherForBiometricFactory)
    val signInUseCase: SignInUseCase by lazy(SignInFactory)
    val decryptCredentialsUseCase: DecryptCredentialsUseCase by lazy(DecryptCredentialsFactory)
    private val logOutUseCase: LogoutUseCase by lazy(LogoutFactory)
    private val clearCacheWithoutTokenUseCase: ClearCacheUseCase by lazy(
            ClearCacheWithoutTokenFactory
    )
    /**
     * Set by CredentialsObserver and SignInObserver before MfaPromptAction reads them. Reading
     * either one before it is assigned throws UninitializedPropertyAccessException.
     */
    private lateinit var accountDetailsModel: AccountDetailsModel
    private lateinit var signInResult: SignInResponseModel

    override var view: V? = null
    /**
     * Defaults to the runtime class's simple name, so a subclass gets its own name.
     */
    var tag: String = javaClass.simpleName

    /**
     * Once the view is null, later runWhenViewAttached calls queue their actions until the next
     * attachView.
     */
    override fun detachView() {
        view = null
    }

    /**
     * Reading each lazy property here creates any use case not yet used before disposing it.
     */
    override fun destroy() {
        getBiometricStatusUseCase.disposables.dispose()
        signInUseCase.disposables.dispose()
        getCipherForBiometricUseCase.disposables.dispose()
        decryptCredentialsUseCase.disposables.dispose()
        clearCacheWithoutTokenUseCase.disposables.dispose()
        logOutUseCase.disposables.dispose()
        disposables.clear()
        disposables.dispose()
        // Clearing the queue stops stale actions from being replayed to a view attached later.
        pendingActions.clear()
        view = null
    }

    override fun attachView(mvpView: V) {
        this.view = mvpView

        // Drains the queue in FIFO order. The view is already set at this point, so actions that
        // read view rather than their argument still reach it.
        while (pendingActions.isNotEmpty()) {
            val nextAction = pendingActions.poll()
            nextAction?.invoke(mvpView)
        }
    }

    /**
     * The expiry check runs before the exception type below; when it logs out, an auth error ends
     * there.
     */
    open fun handleError2(exception: BaseExceptionModel) {
        // Logout in case the session/refresh token is no longer valid.
        if ( System.currentTimeMillis() > (App.instance.dataManager.getRefreshToken()?.expirationDate ?: 0)) {
            // Reached when the current time is past the stored refresh token's expirationDate.
            // With no token, the default 0 makes any current time later, so it always logs out.
            logOut()
            // These two types stop here so neither a biometric retry nor a second logout starts.
            // Other types go on, so an HttpWrappedExceptionModel still shows its error after the
            // logout.
            if (exception is UnauthenticatedExceptionModel || exception is RefreshTokenExpiredException) return
        }

        if (exception is UnauthenticatedExceptionModel) {
            // With a still valid refresh token, an unauthenticated error starts the biometric
            // re-sign-in chain.
            getBiometricStatusUseCase.execute(BiometricStatusObserver(), null)
        } else if (exception is RefreshTokenExpiredException) {
            logOut()
        } else if (exception is HttpWrappedExceptionModel) {
            runWhenViewAttached {
                view?.hideLoading()
                view?.showError(exception.errorTitleResId, exception.errorDescResId)
            }
        } else {
            runWhenViewAttached {
                view?.hideLoading()
            }
        }
    }

    fun logOut() {
        logOutUseCase.execute(LogoutAction(), null)
    }

    /**
     * Open so subclasses can replace it. Here it runs the same logout as logOut.
     */
    open fun forceLogOut() {
        logOutUseCase.execute(LogoutAction(), null)
    }

    override fun onBiometricCipher(cipher: Cipher?) {
        // A null cipher ends the flow with a logout. Otherwise, decryption starts at once, while
        // the prompt waits for an attached view.
        if (cipher == null) {
            logOut()
        } else {
            runWhenViewAttached {
                view?.showBiometricPrompt()
            }

            decryptCredentialsUseCase.execute(CredentialsObserver(),
                    DecryptCredentialsUseCase.Params(cipher))
        }
    }

    /**
     * when a view calls a view operation on the presenter before the view is attached, the requested
     * action is cached and will be run when a view attaches to presenter.
     */
    fun runWhenViewAttached(action: (V) -> Unit) {
        // apply returns the non-null view, so the elvis branch runs only when no view is attached.
        // An unbounded LinkedBlockingQueue never blocks on add.
        this.run {
            view?.apply {
                action(this)
            } ?: run {
                pendingActions.add(action)
            }
        }
    }

    /**
     * Runs after the cache clear completes. Its two queued actions keep their order, so the MFA
     * prompt shows before loading hides.
     */
    private inner class MfaPromptAction : CompletableErrorObserver() {
        override fun onComplete() {
            runWhenViewAttached {
                view?.showMfaPrompt(
                        accountDetailsModel.username, accountDetailsModel.password,
                        signInResult.mfaType, signInResult.number)
            }

            runWhenViewAttached {
                view?.hideLoading()
            }
        }
    }

    private inner class BiometricStatusObserver : MaybeErrorObserver<SecurityMode>() {
        override fun onSuccess(biometricStatus: SecurityMode) {
            // CREDENTIALS_ENCRYPTED is the only mode that continues; any other mode or any error
            // logs out. showBiometricPrompt here is not queued, so it is skipped when no view is
            // attached.
            if (biometricStatus == SecurityMode.CREDENTIALS_ENCRYPTED) {
                view?.showBiometricPrompt()
                getCipherForBiometricUseCase.execute(CipherObserver(),
                        GetCipherUseCase.Params(false))
            } else {
                logOut()
            }
        }

        override fun handleError(exception: BaseExceptionModel) {
            logOut()
        }

    }

    private inner class CipherObserver : MaybeErrorObserver<Cipher>() {
        override fun onSuccess(cipher: Cipher) {
            // The cipher goes to the view's onBiometricCipher, not to this presenter's method
            // directly.
            runWhenViewAttached {
                view?.onBiometricCipher(cipher)
            }
        }

        override fun handleError(exception: BaseExceptionModel) {
            logOut()
        }
    }

    private inner class CredentialsObserver : MaybeErrorObserver<UserCredentialsModel>() {
        override fun onSuccess(userCredentialsModel: UserCredentialsModel) {
            // Kept in a field so MfaPromptAction can pass the username and password to the MFA
            // prompt later.
            accountDetailsModel =
                    AccountDetailsModel(userCredentialsModel.username, userCredentialsModel.password)

            signInUseCase.execute(SignInObserver(), SignInUseCase.Params(accountDetailsModel))
        }

        override fun handleError(exception: BaseExceptionModel) {
            logOut()
        }

    }

    private inner class SignInObserver : MaybeErrorObserver<SignInResponseModel>() {
        override fun onSuccess(result: SignInResponseModel) {
            signInResult = result
            // MfaType.NONE completes sign-in. Every other type clears the cache first, then shows
            // the MFA prompt through MfaPromptAction.
            if (signInResult.mfaType == MfaType.NONE) {
                runWhenViewAttached {
                    view?.onBioMetricSignInComplete()
                }
            } else {
                clearCacheWithoutTokenUseCase.execute(MfaPromptAction(), null)
            }
        }

        override fun handleError(exception: BaseExceptionModel) {
            // A 404 reports a missing account and keeps the session. Every other error logs out.
            if (exception is HttpWrappedExceptionModel && exception.errorCode == 404) {
                runWhenViewAttached {
                    view?.hideLoading()
                    view?.showAccountNotFound()
                }
            } else {
                logOut()
            }
        }
    }

    private inner class LogoutAction : CompletableErrorObserver() {
        override fun onComplete() {
            // Navigation waits for an attached view, but clearSession runs immediately after
            // logout completes.
            runWhenViewAttached {
                view?.navigateToSignIn()
            }

            App.instance.dataManager.clearSession()
        }

    }
}
