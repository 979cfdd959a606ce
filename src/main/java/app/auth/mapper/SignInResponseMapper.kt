/*
 * Turns an account-details server response into the domain sign-in model in one expression-bodied
 * call. The response is passed as the receiver of run, so its fields are read directly by name.
 * Nothing is cached between calls.
 */
package app.auth.mapper

import cloud.elnovik.treasure.data.models.auth.details.AccountDetailsResponse
import cloud.elnovik.treasure.domain.model.auth.SignInResponseModel
import cloud.elnovik.treasure.domain.model.auth.UserState
import cloud.elnovik.treasure.domain.model.auth.UserStatus
import cloud.elnovik.treasure.domain.model.auth.mfa.MfaType
import app.crypto.format.PassConverter

/**
 * Auth models mapper
 *
 */
class SignInResponseMapper {

    /**
     * Kotlin's default synchronized lazy builds this converter on first access only.
     */
    private val passConverter: PassConverter by lazy { PassConverter() }

    /**
     * Converts {@link [AccountDetailsResponse]} to {@link [SignInResponseModel]}
     * @param accountDetails server response
     */
    fun toSignInResponseModel(accountDetails: AccountDetailsResponse): SignInResponseModel = accountDetails.run {
        // The token and backupMk values go both into the nested UserStatus and onto the top-level
        // model, so both copies start out equal. The status string becomes a UserState through
        // valueOf, and mfaType goes through MfaType.toType.
        SignInResponseModel(UserStatus(state = UserState.valueOf(status), token = token, backupMk = backupMk),
                sessionTimeout = timeout, mfaType = MfaType.toType(mfaType), number = number, backupMk = backupMk, token = token, refreshToken = refreshToken)
    }
}
