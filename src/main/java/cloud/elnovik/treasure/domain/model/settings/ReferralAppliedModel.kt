/*
 * Holds an applied referral promotion's texts, start and expiry strings, who applied it, and its
 * capacity reward.
 */
package cloud.elnovik.treasure.domain.model.settings

data class ReferralAppliedModel (
    val promotionName: String,
    val description: String,
    val startedAt: String,
    val expiresAt: String,
    val appliedBy: String,
    val reward: CapacityModel
)
