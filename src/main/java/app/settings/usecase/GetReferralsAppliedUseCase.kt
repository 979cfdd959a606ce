/*
 * Wraps the repository's applied-referrals request in a SingleUseCase whose params are typed Any?
 * and ignored, so callers may pass null.
 */
package app.settings.usecase

import app.user.mapping.MfaRepository
import app.usecase.base.SingleUseCase
import cloud.elnovik.treasure.domain.model.settings.ReferralAppliedModel
import io.reactivex.Single

/**
 * The referrals that friends have already applied.
 */
class GetReferralsAppliedUseCase(private val repository: MfaRepository) : SingleUseCase<List<ReferralAppliedModel>, Any?>() {
    override fun buildSingle(params: Any?): Single<List<ReferralAppliedModel>> = repository.getReferralsApplied()
}
