package app.mfa.mapper

import cloud.elnovik.treasure.data.models.auth.mfa.MfaResponse
import cloud.elnovik.treasure.domain.model.auth.mfa.MfaModel
import cloud.elnovik.treasure.domain.model.auth.mfa.MfaType

/**
 * MfaResponse models mapper
 *
 */
internal class MfaResponseMapper {
    /**
     * Converts {@link [MfaResponse]} to {@link [MfaModel]}
     * @param accountDetails server response
     */
    fun toMfaModel(accountDetails: MfaResponse?): MfaModel? = accountDetails?.run {
        // A null response yields null without building a model; enabledChannel goes through
        // MfaType.toType unchanged.
        MfaModel(totpConfigured, smsConfigured, phoneNumber, MfaType.toType(enabledChannel))
    }
}
