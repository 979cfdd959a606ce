/*
 * Reads the promotions from StorageService through SingleUseCase, not from MfaRepository as the
 * other referral use cases do; params are ignored.
 */
package app.settings.usecase

import app.storage.api.StorageService
import app.usecase.base.SingleUseCase
import cloud.elnovik.treasure.domain.model.settings.PromotionModel
import io.reactivex.Single

/**
 * The referral promotions on offer.
 */
class GetReferralsUseCase(private val repository: StorageService) : SingleUseCase<List<PromotionModel>, Any?>() {
    override fun buildSingle(params: Any?): Single<List<PromotionModel>> = repository.getPromotions()
}
