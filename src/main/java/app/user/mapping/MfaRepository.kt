package app.user.mapping

import cloud.elnovik.treasure.data.models.auth.mfa.MfaSmsResponse
import cloud.elnovik.treasure.domain.model.auth.mfa.MfaAuthorizeModel
import cloud.elnovik.treasure.domain.model.auth.mfa.MfaSmsModel
import cloud.elnovik.treasure.domain.model.auth.mfa.MfaTotpResponseModel
import cloud.elnovik.treasure.domain.model.settings.RefereesModel
import cloud.elnovik.treasure.domain.model.settings.ReferralAppliedModel
import cloud.elnovik.treasure.domain.model.user.UpdateUserModel
import cloud.elnovik.treasure.domain.model.user.UserModel
import io.reactivex.Completable
import io.reactivex.Single

/**
 * Groups MFA, security-key, referral and user-profile calls. No method takes a user id; the
 * implementation uses the current user's id throughout.
 */
interface MfaRepository {

    /**
     * Disables Multi Factor Authentication.
     */
    fun disableMfa(): Completable

    /**
     * Gets Multi Factor Authentication TOTP response.
     */
    fun getMfaTotp(): Single<MfaTotpResponseModel>

    /**
     * Sends MFA SMS.
     */
    fun sendMfaSms(model: MfaSmsModel): Completable

    /**
     * Gets Multi Factor Authentication SMS response.
     */
    fun getMfaSms(): Single<MfaSmsResponse>

    /**
     * Verify Multi Factor Authentication.
     */
    fun verifyMfa(model: MfaAuthorizeModel): Single<Boolean>

    /**
     * Enables security keys.
     */
    fun enableSecurityKeys(username: String, password: String, rsa: String, rsaPublic: String, mk: String): Single<Boolean>

    /**
     * Fetches referrals applied.
     */
    fun getReferralsApplied(): Single<List<ReferralAppliedModel>>

    /**
     * Returns referral link.
     */
    fun getReferralLink(promotionUuid: String) : Single<String>

    /**
     * Updates referees.
     */
    fun updateReferees(model: RefereesModel): Completable

    /**
     * Updates user from model.
     */
    fun updateUser(model: UpdateUserModel) : Single<UserModel>

    /**
     * Fetches and stores the user, falling back to the stored user when offline.
     */
    fun getUser2() : Single<UserModel>
}
