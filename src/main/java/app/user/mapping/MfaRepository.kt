package app.user.mapping

import cloud.elnovik.treasure.data.models.auth.mfa.MfaSmsResponse
import cloud.elnovik.treasure.domain.model.auth.mfa.MfaAuthorizeModel
import cloud.elnovik.treasure.domain.model.auth.mfa.MfaSmsModel
import cloud.elnovik.treasure.domain.model.auth.mfa.MfaTotpResponseModel
import cloud.elnovik.treasure.domain.model.settings.RefereesModel
import cloud.elnovik.treasure.domain.model.settings.ReferralAppliedModel
import cloud.elnovik.treasure.domain.model.user.UpdateUserModel
import cloud.elnovik.treasure.domain.model.user.UserModel
import u0.a.a
import u0.a.o

/**
 * Groups MFA, security-key, referral and user-profile calls. No method takes a user id; the
 * implementation uses the current user's id throughout.
 */
interface MfaRepository {

    /**
     * Disables Multi Factor Authentication.
     */
    fun disableMfa(): a

    /**
     * Gets Multi Factor Authentication TOTP response.
     */
    fun getMfaTotp(): o<MfaTotpResponseModel>

    /**
     * Sends MFA SMS.
     */
    fun sendMfaSms(model: MfaSmsModel): a

    /**
     * Gets Multi Factor Authentication SMS response.
     */
    fun getMfaSms(): o<MfaSmsResponse>

    /**
     * Verify Multi Factor Authentication.
     */
    fun verifyMfa(model: MfaAuthorizeModel): o<Boolean>

    /**
     * Enables security keys.
     */
    fun enableSecurityKeys(username: String, password: String, rsa: String, rsaPublic: String, mk: String): o<Boolean>

    /**
     * Fetches referrals applied.
     */
    fun getReferralsApplied(): o<List<ReferralAppliedModel>>

    /**
     * Returns referral link.
     */
    fun getReferralLink(promotionUuid: String) : o<String>

    /**
     * Updates referees.
     */
    fun updateReferees(model: RefereesModel): a

    /**
     * Updates user from model.
     */
    fun updateUser(model: UpdateUserModel) : o<UserModel>

    /**
     * Fetches and stores the user, falling back to the stored user when offline.
     */
    fun getUser2() : o<UserModel>
}
