package app.auth.mapper

import cloud.elnovik.treasure.data.models.auth.details.AccountDetailsResponse
import cloud.elnovik.treasure.domain.model.auth.SignInResponseModel
import cloud.elnovik.treasure.domain.model.auth.UserState
import cloud.elnovik.treasure.domain.model.auth.UserStatus
import cloud.elnovik.treasure.domain.model.auth.mfa.MfaType
import app.crypto.format.PasswordHasher

/**
 * Auth models mapper
 *
 */
class SignInResponseMapper {

    private val passConverter: PasswordHasher by lazy { PasswordHasher() }

    /**
     * Converts {@link [AccountDetailsResponse]} to {@link [SignInResponseModel]}
     * @param accountDetails server response
     */
    fun toSignInResponseModel(accountDetails: AccountDetailsResponse): SignInResponseModel = accountDetails.run {
        // UserState.valueOf throws IllegalArgumentException unless status exactly matches an enum
        // constant name, so an unrecognised status aborts the whole mapping.
        SignInResponseModel(UserStatus(state = UserState.valueOf(status), backupKey = token, token = backupMk),
                timeoutMinutes = timeout, mfa = MfaType.toType(mfaType), phoneNumber = number, backupKey = backupMk, token = token, refreshToken = refreshToken)
    }
}
