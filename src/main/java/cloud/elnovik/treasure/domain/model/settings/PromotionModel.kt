/*
 * Promotion rule with eligibility flags, a threshold and usage count, and two CapacityModel values
 * for ceiling and reward.
 */
package cloud.elnovik.treasure.domain.model.settings

data class PromotionModel(
    val uuid: String,
    val name: String,
    val description: String,
    val emailMessage: String,
    val promotionType: String,
    val status: Boolean,
    val threshold: Int,
    val rewardExpiryInHours: Int,
    val ceilingType: String,
    val ceiling: CapacityModel,
    val reward: CapacityModel,
    val usageCount: Int,
    val exclusive: Boolean,
    val newUserOnly: Boolean
)
