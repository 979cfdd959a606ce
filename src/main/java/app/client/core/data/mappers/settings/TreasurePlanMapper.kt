/*
 * Builds the plan model from the plan response: usage, total, referral and marketing capacities
 * all pass through one capacity mapper, with the plan's own fields nested in a PlanModel.
 */
package app.client.core.data.mappers.settings

import app.settings.mapper.CapacityResponseMapper
import cloud.elnovik.treasure.data.models.settings.TreasurePlanResponse
import cloud.elnovik.treasure.domain.model.settings.PlanModel
import cloud.elnovik.treasure.domain.model.settings.TreasurePlanModel
import cloud.elnovik.treasure.domain.model.settings.TreasurePlanType

/** The user's plan, its usage and totals; the plan type is read from the plan's name. */
class TreasurePlanMapper {
    /**
     * Created on first use and shared by all five capacity conversions.
     */
    private val capacityMapper by lazy { CapacityResponseMapper() }

    fun transformToModel(response: TreasurePlanResponse) = with(response) {
        // The type comes from the name string alone; the response has no separate type field here.
        val plan = treasurePlan
        TreasurePlanModel(capacityMapper.toCapacityModel(usage.capacity), capacityMapper.toCapacityModel(total.capacity),
            PlanModel(plan.uuid, plan.name, plan.description, capacityMapper.toCapacityModel(plan.capacity),
                plan.subscriptionId, plan.offered, plan.editable, plan.defaultPlan, TreasurePlanType.toType(plan.name)),
            capacityMapper.toCapacityModel(totalReferralCapacity), capacityMapper.toCapacityModel(totalMarketingCapacity))
    }
}
