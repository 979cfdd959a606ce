package app.auth.repository

import cloud.elnovik.treasure.domain.model.auth.MkModel
import cloud.elnovik.treasure.domain.model.auth.RegistrationResponseModel
import cloud.elnovik.treasure.domain.model.auth.SignInResponseModel
import cloud.elnovik.treasure.domain.model.auth.UserStatus
import cloud.elnovik.treasure.domain.model.auth.details.AccountDetailsModel
import cloud.elnovik.treasure.domain.model.auth.mfa.MfaAuthorizeModel
import cloud.elnovik.treasure.domain.model.auth.security.SecurityUserModel
import cloud.elnovik.treasure.domain.model.auth.verify.AccountVerifyModel
import cloud.elnovik.treasure.domain.model.auth.welcome.WelcomeModel
import cloud.elnovik.treasure.domain.model.subscription.SubscriptionModel
import cloud.elnovik.treasure.domain.model.subscription.SubscriptionResponseModel
import cloud.elnovik.treasure.domain.model.user.UserLocalModel
import cloud.elnovik.treasure.domain.model.user.UserModel
import io.reactivex.Completable
import io.reactivex.Single
import java.security.InvalidKeyException
import java.security.NoSuchAlgorithmException
import java.security.spec.InvalidKeySpecException
import javax.crypto.BadPaddingException
import javax.crypto.IllegalBlockSizeException
import javax.crypto.NoSuchPaddingException

/**
 * Contract for the account, session, token and subscription calls. Rx-returning members report
 * failure through the stream. The getters return the stored value directly.
 */
interface AuthRepository {
    /**
     * Function for getting the locally stored user.
     *
     * @return local user.
     */
    fun getLocalUser(): UserLocalModel?

    /**
     * Function for requesting account registration.
     *
     * @param details account details model for sending in request.
     *
     * @return rx [Completable] of registration request.
     */
    fun registerAccount(details: AccountDetailsModel): Completable

    /**
     * newUser defaults to true. Pass false to run the same call for an existing account.
     */
    fun signUp(
        userInput: String,
        pwInput: String,
        veriCode: String,
        newUser: Boolean = true
    ): Single<UserStatus>

    /**
     * Only the session is cleared here. Stored credentials are cleared separately through
     * clearCredentials.
     */
    fun clearSession()

    /**
     * Function for signing in with account details.
     *
     * @param details account details.
     * @return rx [Single] with user status.
     */
    fun signInWithDetails(details: AccountDetailsModel): Single<UserStatus>

    /**
     * Function for requesting account verification.
     *
     * @param userInput user input for verification.
     * @param model for requesting verification.
     *
     * @return rx [Single] with user status model.
     */
    fun verifyAccount(
        userInput: String,
        model: AccountVerifyModel
    ): Single<UserStatus>

    /**
     * Signs in with password credentials.
     */
    fun signIn(
        userInput: String,
        pwInput: String
    ): Single<UserStatus>

    /**
     * Unlike the other sign-in calls, this returns the raw SignInResponseModel instead of a
     * UserStatus.
     */
    fun signInAfterRegistration(details: AccountDetailsModel): Single<SignInResponseModel>

    /**
     * Function for handling verifying mfa response.
     *
     * @param mfaModel model for mfa authorization.
     *
     * @return [Single] with [SignInResponseModel].
     */
    fun authorizeMfa(
        mfaModel: MfaAuthorizeModel,
        rememberDevice: Boolean
    ): Single<SignInResponseModel>

    /**
     * Function for getting current logged user's email.
     */
    fun getEmail(): String?

    fun refreshSession()

    /**
     * Plain call with no Rx result, so callers get no completion or error signal.
     */
    fun logout()

    /**
     * Function for completing welcome process in sign up.
     *
     * @param welcomeModel with user data.
     *
     * @return rx completable result.
     */
    fun completeWelcome(welcomeModel: WelcomeModel): Completable

    /**
     * Function for deleting account.
     *
     * @return rx completable result.
     */
    fun deleteAccount(): Completable

    /**
     * Function for saving user model.
     *
     * @param user The user model to save.
     */
    fun saveUser(user: UserModel)

    /**
     * Function for fetching user model.
     *
     * @param userId current logged user id.
     * @return rx [Single] with user model.
     */
    fun fetchUser(userId: String): Single<UserModel>

    /**
     * Function for fetching security key of current user.
     *
     * @param userId current logged user id.
     * @return [Single] with security key string.
     */
    fun fetchSecurityKey(userId: String): Single<String>

    /**
     * Function for unlocking user with security model.
     *
     * @return rx [Single] with user model.
     */
    @Throws(
        InvalidKeyException::class,
        NoSuchAlgorithmException::class,
        InvalidKeySpecException::class,
        BadPaddingException::class,
        IllegalBlockSizeException::class,
        NoSuchPaddingException::class
    )
    fun unlockUser(model: SecurityUserModel): Single<UserModel>

    /**
     * Function for getting current user id.
     */
    fun getUserId(): String

    /**
     * Completes without a value, so a caller can only observe success or failure.
     */
    fun createMk(model: MkModel): Completable

    /**
     * Function for retrieving session token for local user.
     *
     * @return session token String
     */
    fun getSessionToken(): String?

    /**
     * Function for subscribing user's initial subscription.
     *
     * @param subscriptionModel model for building external request.
     *
     * @return rx [Single] with initial [SubscriptionResponseModel].
     */
    fun subscribe(subscriptionModel: SubscriptionModel): Single<SubscriptionResponseModel>

    /**
     * Function for requesting password reset.
     */
    fun requestPasswordReset(
        userInput: String
    ): Single<RegistrationResponseModel>

    /**
     * Function for resending account verification.
     *
     * @param userInput user input for verification.
     *
     * @return rx [Completable] result.
     */
    fun resendVerification(
        userInput: String
    ): Completable

    /**
     * These token getters are non-null. getSessionToken may return null.
     */
    fun getAccessToken(): String
    fun getRefreshToken(): String

    /**
     * Clears stored credentials.
     */
    fun clearCredentials()

    /** Asks for the verification code again, for the account the sign-up token names. */
    fun verifyResend(token: String, email: String): Single<UserStatus>

    /** The master key, opened with the password. */
    fun fetchMasterKey(password: String): Single<String>

    /** Clears the stored user and keys and keeps the session tokens. */
    fun clearCacheWithoutToken()

    /** The master key kept on the device, opened with the device key (file keys are wrapped with it). */
    fun getMasterKey(): String?
}
