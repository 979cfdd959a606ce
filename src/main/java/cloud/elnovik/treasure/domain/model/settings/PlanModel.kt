/*
 * Plan record that joins identifiers, offer and default flags, and one CapacityModel of limits.
 */
package cloud.elnovik.treasure.domain.model.settings

data class PlanModel(
    val uuid: String,
    val name: String,
    val description: String,
    val capacity: CapacityModel,
    val subscriptionId: String,
    val offered: Boolean,
    val editable: Boolean,
    val defaultPlan: Boolean,
    val planType: TreasurePlanType?
)
