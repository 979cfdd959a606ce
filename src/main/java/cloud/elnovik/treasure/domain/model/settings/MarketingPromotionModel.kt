/*
 * Immutable promotion summary; expiresAt stays a raw string and is never parsed here.
 */
package cloud.elnovik.treasure.domain.model.settings

data class MarketingPromotionModel(
    val promotionName: String,
    val description: String,
    val expiresAt: String
)
