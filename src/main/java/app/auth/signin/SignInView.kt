/*
 * Contract the sign-in presenter drives, extending BaseView with navigation, Cipher delivery,
 * field binding and error display. The action classes call these methods only through the
 * presenter's nullable view reference, so nothing runs while it is null.
 */
package app.auth.signin

import app.signin.presenter.BaseView
import cloud.elnovik.treasure.domain.model.auth.UserStatus
import cloud.elnovik.treasure.domain.model.auth.mfa.MfaType
import javax.crypto.Cipher

interface SignInView : BaseView {
    //region Actions
    fun openPasswordReset()
    fun openSignUp()
    /**
     * Takes the same values as OpenAuthConfirmation; number may be null.
     */
    fun openAuthConfirmation(
        username: String,
        password: String,
        mfaType: MfaType,
        number: String?
    )

    /**
     * Here status follows name, while OpenCodeConfirmationUnfinished takes userStatus second, so
     * match arguments by name when building it.
     */
    fun openCodeConfirmationUnfinished(
        username: String,
        password: String?,
        name: String?,
        status: UserStatus,
        secureBackup: Boolean,
        signUpToken: String?
    )

    /**
     * The cipher actions call this after hiding loading.
     */
    fun onCipherCreated(cipher: Cipher)
    fun onCipherUnlocked(cipher: Cipher)
    fun clearErrors()
    //endregion

    //region Data binders
    fun setCredentials(username: String?, password: String?)
    fun setPhoneNumber(phoneNumber: String?)
    fun setBiometricAvailable(available: Boolean)
    fun setCredentialsEncrypted(enabled: Boolean)
    //endregion

    fun submitCredentials(username: String, password: String)
    fun showPasswordError(isError: Boolean, messageRes: Int)
    fun showErrorMessage(messageRes: Int)
    fun showErrorState(isError: Boolean, messageRes: Int)
    override fun showProgress()
    fun showHttpError(title: String, message: String)
    /**
     * Title and message are resource ids; the wait is in seconds.
     */
    fun showRateLimitError(titleRes: Int, messageRes: Int, retryAfterSeconds: Int)
    fun showToastMessage(messageRes: Int)
    fun setBiometricEnabled(enabled: Boolean)
    fun openStorage(fingerprintDisabled: Boolean)
}
