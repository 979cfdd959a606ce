/*
 * Runs the security settings screen. Lazily built use cases over the app's data manager do the
 * work, and inner observer classes turn their results into view calls through runWhenViewAttached.
 * protectKeys fetches the master key, then RefreshUserAction reloads the user and
 * RefreshUserCallback applies its MFA and master-key state. setSecureUploadEnabled shows the
 * previous switch state until the server returns the stored flag. checkBiometricStatus feeds
 * BiometricStatusCallback.
 */
package app.ui.security.settings

import app.auth.repository.AuthRepositoryImpl
import app.auth.usecase.CredentialsLoginUseCase
import app.auth.usecase.FetchMasterKeyUseCase
import app.auth.usecase.GetUserUseCase
import app.credentials.CredentialsRepositoryImpl
import app.download.flow.ClearCredentialsUseCase
import app.download.flow.SecurityMode
import app.auth.secureupload.SecureUploadRepository
import app.settings.usecase.GetSessionUseCase
import app.settings.usecase.SetStorageFlagUseCase
import app.signin.presenter.SignInPresenter
import app.task.error.CompletableErrorObserver
import app.task.error.MaybeErrorObserver
import app.user.mapping.InvitationRemoteSource
import cloud.elnovik.treasure.App
import cloud.elnovik.treasure.R
import cloud.elnovik.treasure.domain.model.auth.mfa.MfaType
import cloud.elnovik.treasure.domain.model.error.BiometricChangedException
import cloud.elnovik.treasure.domain.model.error.BiometricDisabledException
import cloud.elnovik.treasure.domain.model.error.base.BaseExceptionModel
import cloud.elnovik.treasure.domain.model.error.http.UnauthenticatedExceptionModel
import cloud.elnovik.treasure.domain.model.user.UserModel
import javax.crypto.Cipher

class SecuritySettingsPresenter : SignInPresenter<SecuritySettingsView>() {
    /**
     * Each lazy builds its use case and repositories on first access, and an access from destroy
     * counts as one.
     */
    private val setSecureUploadUseCase by lazy {
        SetStorageFlagUseCase(SecureUploadRepository(App.instance.dataManager))
    }
    val getSecureUploadUseCase by lazy {
        GetSessionUseCase(SecureUploadRepository(App.instance.dataManager))
    }
    val refreshedUserUseCase: GetUserUseCase by lazy {
        GetUserUseCase(InvitationRemoteSource(App.instance.dataManager))
    }
    /**
     * Null until RefreshUserCallback stores a reloaded user, and replaced on each later reload.
     */
    var currentUser: UserModel? = null

    val clearEncryptedCredentialsUseCase by lazy {
        ClearCredentialsUseCase(
            CredentialsRepositoryImpl(App.instance.dataManager),
            AuthRepositoryImpl(App.instance.dataManager)
        )
    }

    val saveCredentialsUseCase by lazy {
        CredentialsLoginUseCase(
            CredentialsRepositoryImpl(App.instance.dataManager),
            AuthRepositoryImpl(App.instance.dataManager)
        )
    }

    /**
     * Holds the token read in protectKeys for the master-key fetch; it is not cleared afterwards.
     */
    var pendingToken: String? = null

    private val enableProtectKeysUseCase by lazy {
      FetchMasterKeyUseCase(
          AuthRepositoryImpl(App.instance.dataManager)
      )
    }

    /**
     * Disposes these subscriptions before super.destroy, so no callback from these use cases runs
     * after teardown.
     */
    override fun destroy() {
        refreshedUserUseCase.disposables.dispose()
        getBiometricStatusUseCase.disposables.dispose()
        clearEncryptedCredentialsUseCase.disposables.dispose()
        enableProtectKeysUseCase.disposables.dispose()
        setSecureUploadUseCase.disposables.dispose()
        super.destroy()
    }

    /**
     * BiometricStatusCallback receives the result; BiometricRetryAction and BiometricSuccessAction
     * call this again to refresh the buttons.
     */
    fun checkBiometricStatus() {
        getBiometricStatusUseCase.execute(BiometricStatusCallback(), null)
    }

    /**
     * Backs the master key up on the server (under the session's token), then reloads the user so
     * the screen shows the backup.
     */
    fun protectKeys(password: String) {
        // The token stored here is passed with the password in FetchMasterKeyUseCase.Params.
        pendingToken = App.instance.dataManager.getTokenInfo()
        runWhenViewAttached { view?.showProgress() }
        // On error, RefreshUserAction hides progress and routes the exception to handleError.
        enableProtectKeysUseCase.execute(RefreshUserAction(), FetchMasterKeyUseCase.Params(password, pendingToken!!))
    }

    fun setSecureUploadEnabled(enabled: Boolean) {
        runWhenViewAttached { view?.showProgress() }
        // Shows the opposite of the request until the server answers. Enabling shows the switch
        // off, then onSuccess sets it to the returned flag, so a failure leaves the old state
        // showing.
        runWhenViewAttached { view?.setSecureUploadChecked(enabled.not()) }

        setSecureUploadUseCase.execute(object : MaybeErrorObserver<Boolean>() {
            override fun onSuccess(result: Boolean) {
                runWhenViewAttached { view?.hideProgress() }
                runWhenViewAttached { view?.setSecureUploadChecked(result) }
            }
            override fun handleError(exception: BaseExceptionModel) {
                runWhenViewAttached { view?.hideProgress() }
                // The cast selects the Throwable overload, so an unauthenticated error goes to
                // sign-in handling and any other error shows error_secure_status.
                this@SecuritySettingsPresenter.handleError(exception as Throwable)
            }
        }, SetStorageFlagUseCase.Params(enabled))
    }

    /**
     * UnauthenticatedExceptionModel is recast to reach the BaseExceptionModel overload; every
     * other Throwable, including other BaseExceptionModel types, shows the generic secure-status
     * error.
     */
    fun handleError(error: Throwable) {
        when(error) {
            is UnauthenticatedExceptionModel -> handleError(error as BaseExceptionModel)
            else -> runWhenViewAttached { view?.showErrorRes(R.string.error_secure_status) }
        }
    }

    /** The BaseExceptionModel handler: SignInPresenter's (sign in again, log out or show the error). */
    fun handleError(exception: BaseExceptionModel) = handleError2(exception)

    /**
     * Stores the reloaded user and applies its MFA and master-key state in one attached-view
     * action.
     */
    inner class RefreshUserCallback: MaybeErrorObserver<UserModel>() {
        override fun onSuccess(result: UserModel) {
            currentUser = result
            runWhenViewAttached {
                view?.hideProgress()
                // MFA is on only if mfa is present and its type is not NONE; a null mfa gives
                // false.
                view?.setMfaEnabled(if (result.mfa != null) result.mfa!!.mfaType != MfaType.NONE else false)
                view?.setMkAvailable(result.mkAvailable)
            }
        }

        override fun handleError(exception: BaseExceptionModel) {
            this@SecuritySettingsPresenter.handleError(exception)
        }
    }

    /**
     * Progress shown by protectKeys stays up across the reload until RefreshUserCallback hides it.
     */
    inner class RefreshUserAction: CompletableErrorObserver() {
        override fun onComplete() {
            refreshedUserUseCase.execute(RefreshUserCallback(), null)
        }

        override fun handleError(exception: BaseExceptionModel) {
            runWhenViewAttached { view?.hideProgress() }
            this@SecuritySettingsPresenter.handleError(exception)
        }
    }

    /**
     * Delivers a ready Cipher to the view; any failure shows biometric_error instead of going
     * through sign-in error handling.
     */
    inner class CipherCallback : MaybeErrorObserver<Cipher>() {
        override fun onSuccess(cipher: Cipher) {
            runWhenViewAttached {
                view?.hideProgress()
                view?.onCipherReady(cipher)
            }
        }

        override fun handleError(exception: BaseExceptionModel) {
            runWhenViewAttached { view?.hideProgress() }
            runWhenViewAttached { view?.showErrorRes(R.string.biometric_error) }
        }
    }

    /**
     * No usable biometrics disables both buttons. The other modes only toggle the biometric switch.
     */
    inner class BiometricStatusCallback : MaybeErrorObserver<SecurityMode>() {
        val presenter get() = this@SecuritySettingsPresenter

        override fun onSuccess(biometricStatus: SecurityMode) {
            // BIOMETRIC_ENABLED passes false and CREDENTIALS_ENCRYPTED passes true to
            // setBiometricEnabled; neither changes the credentials button.
            when(biometricStatus) {
                SecurityMode.BIOMETRIC_DISABLED -> runWhenViewAttached { view?.setButtonsEnabled(false, false) }
                SecurityMode.BIOMETRIC_ENABLED -> runWhenViewAttached { view?.setBiometricEnabled(false) }
                SecurityMode.CREDENTIALS_ENCRYPTED -> runWhenViewAttached { view?.setBiometricEnabled(true) }
            }
        }

        /**
         * Only the two biometric exceptions show a message, and every error then disables both
         * buttons.
         */
        override fun handleError(exception: BaseExceptionModel) {
            when(exception) {
                is BiometricChangedException -> runWhenViewAttached { view?.showErrorMessage(exception.resId) }
                is BiometricDisabledException -> runWhenViewAttached { view?.showErrorMessage(exception.resId) }
            }
            runWhenViewAttached { view?.setButtonsEnabled(false, false) }
        }
    }

    /**
     * Rechecks the biometric status on completion; errors go to CompletableErrorObserver's own
     * handleError.
     */
    inner class BiometricRetryAction : CompletableErrorObserver() {
        override fun onComplete() {
            checkBiometricStatus()
        }
    }

    /**
     * Hides progress, then rechecks so the buttons match the new status; an error only hides
     * progress.
     */
    inner class BiometricSuccessAction : CompletableErrorObserver() {
        override fun onComplete() {
            runWhenViewAttached { view?.hideProgress() }
            checkBiometricStatus()
        }

        override fun handleError(exception: BaseExceptionModel) {
            runWhenViewAttached { view?.hideProgress() }
        }
    }
}
