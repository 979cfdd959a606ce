/*
 * Pairs used and total capacity with the plan; the referral and marketing capacity totals may be
 * null.
 */
package cloud.elnovik.treasure.domain.model.settings

data class TreasurePlanModel (
    val usage: CapacityModel,
    val total: CapacityModel,
    val treasurePlan: PlanModel,
    val totalReferralCapacity: CapacityModel?,
    val totalMarketingCapacity: CapacityModel?
)
