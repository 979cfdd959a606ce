/*
 * Runs the repository's referral-link request through SingleUseCase; the caller passes Params with
 * the promotion's uuid, and the Single emits the link.
 */
package app.settings.usecase

import app.user.mapping.MfaRepository
import app.usecase.base.SingleUseCase
import io.reactivex.Single

/**
 * The user's invitation link for one referral promotion.
 */
class GetReferralLinkUseCase(private val repository: MfaRepository) : SingleUseCase<String, GetReferralLinkUseCase.Params>() {
    override fun buildSingle(params: Params): Single<String> = repository.getReferralLink(params.uuid)

    class Params(val uuid: String)
}
