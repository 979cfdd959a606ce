/*
 * Maps each server promotion to a model one to one, in list order; the ceiling and the reward pass
 * through the shared capacity mapper.
 */
package app.client.core.data.mappers.settings

import app.settings.mapper.CapacityResponseMapper
import cloud.elnovik.treasure.data.models.settings.PromotionResponse
import cloud.elnovik.treasure.domain.model.settings.PromotionModel

/** Referral promotions with their ceiling and reward capacities. */
class PromotionMapper {
    /**
     * Created on first use, then reused for every promotion in every call.
     */
    private val capacityMapper by lazy { CapacityResponseMapper() }

    fun transformToModel(response: List<PromotionResponse>) = response.map {
        PromotionModel(it.uuid, it.name, it.description, it.emailMessage, it.promotionType, it.status, it.threshold,
            it.rewardExpiryInHours, it.ceilingType, capacityMapper.toCapacityModel(it.ceiling),
            capacityMapper.toCapacityModel(it.reward), it.usageCount, it.exclusive, it.newUserOnly)
    }
}
