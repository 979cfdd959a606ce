/*
 * Implements MfaRepository on top of DataManager. Each method calls one restService endpoint for
 * the current userId and wraps it in BaseRepository's withSingleErrorHandling or
 * withCompletableErrorHandling. Calls that change the account also write the result back into the
 * locally stored user. That user is round-tripped through userMapper: parseUser reads
 * DataManager.getUserData(), a field is changed, and serializeUser feeds saveUser. Several
 * mappings need the stored user's cmat, so stored user data must exist before they run.
 */
package app.user.mapping

import app.crypto.DataManager
import app.crypto.format.PasswordKeyDeriver
import app.mfa.mapper.MfaResponseMapper
import queue.repository.BaseRepository
import app.settings.mapper.ReferralAppliedMapper
import app.settings.mapper.RefereesMapper
import app.signin.presenter.BaseView
import app.user.mapper.KdfEmkJsonConverter
import app.user.mapper.UserMapper
import cloud.elnovik.treasure.data.models.auth.mfa.MfaAuthorizeRequest
import cloud.elnovik.treasure.data.models.auth.mfa.MfaSmsRequest
import cloud.elnovik.treasure.data.models.auth.mfa.MfaSmsResponse
import cloud.elnovik.treasure.data.models.auth.security.SecurityUserRequest
import cloud.elnovik.treasure.data.models.auth.user.UpdateUserRequest
import cloud.elnovik.treasure.data.models.keys.requests.CmatRequest
import cloud.elnovik.treasure.data.models.settings.RefereesRequest
import cloud.elnovik.treasure.domain.model.auth.mfa.MfaAuthorizeModel
import cloud.elnovik.treasure.domain.model.auth.mfa.MfaModel
import cloud.elnovik.treasure.domain.model.auth.mfa.MfaSmsModel
import cloud.elnovik.treasure.domain.model.auth.mfa.MfaTotpResponseModel
import cloud.elnovik.treasure.domain.model.auth.mfa.MfaType
import cloud.elnovik.treasure.domain.model.settings.RefereesModel
import cloud.elnovik.treasure.domain.model.settings.ReferralAppliedModel
import cloud.elnovik.treasure.domain.model.user.UpdateUserModel
import cloud.elnovik.treasure.domain.model.user.UserModel
import io.reactivex.Completable
import io.reactivex.Single

class InvitationRemoteSource(dataManager: DataManager) : BaseRepository(dataManager), MfaRepository {

    /**
     * Mappers are built on first use; userMapper is internal because its cmatMapper and
     * passConverter are also used for key wrapping.
     */
    internal val userMapper by lazy { UserMapper() }
    private val kdfEmkMapper by lazy { KdfEmkJsonConverter() }
    private val mfaMapper by lazy { MfaResponseMapper() }
    private val refereesMapper by lazy { RefereesMapper() }
    private val referralAppliedMapper by lazy { ReferralAppliedMapper() }

    /**
     * Disables Multi Factor Authentication.
     */
    override fun disableMfa(): Completable {
        // doOnComplete runs only after the server call succeeds, so the local copy loses its mfa
        // only when the server has disabled it.
        return dataManager.restService.disableMfa(userId).withCompletableErrorHandling().doOnComplete {
            val user = userMapper.parseUser(dataManager.getUserData()!!)
            user?.mfa = null
            dataManager.saveUser(userMapper.serializeUser(user))
        }
    }

    /**
     * Gets Multi Factor Authentication TOTP response.
     */
    override fun getMfaTotp(): Single<MfaTotpResponseModel> {
        return dataManager.restService.getMfaTotp(userId).map {
            MfaTotpResponseModel(it.qr, it.secret)
        }.withSingleErrorHandling()
    }

    /**
     * Gets Multi Factor Authentication SMS response.
     */
    override fun getMfaSms(): Single<MfaSmsResponse> {
        return dataManager.restService.sendMfaSms(userId).withSingleErrorHandling()
    }

    /**
     * Verify Multi Factor Authentication.
     */
    override fun verifyMfa(model: MfaAuthorizeModel): Single<Boolean> {
        return dataManager.restService.verifyMfaCode(userId, MfaAuthorizeRequest(model.mfaType, model.code)).map {
            it.verified
        }.withSingleErrorHandling().doOnSuccess {
            // The stored user is rewritten only when the server reports verified as true; a false
            // result is emitted with the cache unchanged.
            if (it) {
                val user = userMapper.parseUser(dataManager.getUserData()!!)
                // With a phone this stores MfaModel(false, true, phone, SMS); without one it
                // stores MfaModel(true, false, null, TOTP).
                user?.mfa = MfaModel(
                    model.phone == null,
                    model.phone != null,
                    model.phone,
                    if (model.phone != null) MfaType.SMS else MfaType.TOTP
                )
                dataManager.saveUser(userMapper.serializeUser(user))
            }
        }
    }

    /**
     * Enables security keys.
     */
    override fun enableSecurityKeys(
        username: String,
        password: String,
        rsa: String,
        rsaPublic: String,
        mk: String
    ): Single<Boolean> {
        // dkData supplies the derived key used to wrap mk, and its salt, iterations and keylen are
        // sent later as the kdf request.
        val dkData = PasswordKeyDeriver().deriveKey(password)
        // In the request, the password appears only as the value returned by
        // passConverter.sha256Hex.
        val passwordHash = userMapper.passConverter.sha256Hex(password)
        val cmatMapper = userMapper.cmatMapper
        // Encrypts the master key with the derived key and the private key with the master key
        val mkResult = cmatMapper.dataCipher.encryptText(mk, BaseView.stringToBytes(dkData.dk))
        // The ciphertext is turned into a string by BaseView.bytesToString, and each request
        // carries the IV from its own encryptText call.
        val emk = cmatMapper.emkMapper.toEmkRequest(BaseView.bytesToString(mkResult.cipheredData), mkResult.iv)
        val rsaResult = cmatMapper.dataCipher.encryptText(rsa, BaseView.stringToBytes(mk))
        val erk = cmatMapper.erkMapper.toErkRequest(BaseView.bytesToString(rsaResult.cipheredData), rsaResult.iv)
        val kdf = cmatMapper.kdfMapper.toKdfRequest(dkData.salt, dkData.iterations, dkData.keylen)
        // The master key itself stays on the device: only its wrapped form goes to the server.
        val cmatRequest = CmatRequest(emk, erk, rsaPublic, kdf, null)
        val request = SecurityUserRequest(username, passwordHash, cmatRequest)
        return dataManager.restService.updateSecurityUser(userId, request).withSingleErrorHandling().map {
                // The Single emits whether credentials were stored before this call. This is read
                // before setCredentials(null) clears them, and it is not taken from the server's
                // reply.
                val existedEmk = dataManager.getCredentials() != null
                dataManager.setCredentials(null)
                // The kdf and emk stored under PREF_KEY_KDF_EMK come from the response's cmat, not
                // from the locally built ones. A response without cmat throws here, after
                // withSingleErrorHandling has already been applied.
                val kdfEmk = kdfEmkMapper.toKdfEmkJson(it.cmat!!.kdf, it.cmat!!.emk)
                dataManager.preferences.setString("PREF_KEY_KDF_EMK", kdfEmk)
                existedEmk
            }
    }

    /**
     * Fetches referrals applied.
     */
    override fun getReferralsApplied(): Single<List<ReferralAppliedModel>> {
        // Each reward becomes one ReferralAppliedModel, with its reward converted by
        // capacityMapper; an empty rewards list yields an empty list.
        return dataManager.restService.getAppliedReferrals(userId).map {
            val mapper = referralAppliedMapper
            it.rewards.map { reward ->
                ReferralAppliedModel(
                    reward.promotionName,
                    reward.description,
                    reward.startedAt,
                    reward.expiresAt,
                    reward.appliedBy,
                    mapper.capacityMapper.toCapacityModel(reward.reward)
                )
            }.toList()
        }.withSingleErrorHandling()
    }

    /**
     * Returns referral link.
     */
    override fun getReferralLink(promotionUuid: String): Single<String> {
        return dataManager.restService.getReferralLink(userId, promotionUuid).map {
            it.link
        }.withSingleErrorHandling()
    }

    /**
     * Updates referees.
     */
    override fun updateReferees(model: RefereesModel): Completable {
        // Only the referees list is copied into the request.
        val refereesRequest = RefereesRequest(model.referees)
        return dataManager.restService.sendReferrals(userId, refereesRequest).withCompletableErrorHandling()
    }

    /**
     * Updates user from model.
     */
    override fun updateUser(model: UpdateUserModel): Single<UserModel> {
        val request = UpdateUserRequest(model.firstName, model.lastName)
        return dataManager.restService.updateUser(userId, request).map {
            // The response is combined with the cmat of the stored user, because the response
            // mapping needs one; the Single fails if no stored user or cmat exists.
            userMapper.toUserModel(it, userMapper.parseUser(dataManager.getUserData()!!)!!.cmat!!)
        }.doOnSuccess {
            // Saving happens before withSingleErrorHandling, so only a successfully mapped model
            // is written.
            dataManager.saveUser(userMapper.serializeUser(it))
        }.withSingleErrorHandling()
    }

    /**
     * Fetches and stores the user, falling back to the stored user when offline.
     */
    override fun getUser2(): Single<UserModel> {
        // The user is fetched by userId, merged with the stored cmat and saved, as in updateUser.
        return dataManager.getUser(userId).map {
            userMapper.toUserModel(it, userMapper.parseUser(dataManager.getUserData()!!)!!.cmat!!)
        }.doOnSuccess {
            dataManager.saveUser(userMapper.serializeUser(it))
        }.withSingleErrorHandling().onErrorResumeNext {
            // If that fails and the network is available, the user is fetched again with
            // getTokenInfo(), mapped the same way and saved.
            var user = if (dataManager.isNetworkAvailable()) dataManager.restService.getUser(dataManager.getTokenInfo())
                .map { response ->
                    userMapper.toUserModel(response, userMapper.parseUser(dataManager.getUserData()!!)!!.cmat!!)
                }
                .doOnSuccess { model -> dataManager.saveUser(userMapper.serializeUser(model)) } else {
                // Offline, the stored user is emitted as parsed, with no request.
                Single.just(userMapper.parseUser(dataManager.getUserData()!!))
            }
            // Errors from this fallback pass through withSingleErrorHandling and are not retried
            // again.
            user.withSingleErrorHandling()
        }
    }

    /**
     * Sends MFA SMS.
     */
    override fun sendMfaSms(model: MfaSmsModel): Completable =
        dataManager.restService.setMfaSms(userId, MfaSmsRequest(model.countryCode, model.phoneNumber))
            .withCompletableErrorHandling()
}
