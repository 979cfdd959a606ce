package cloud.elnovik.treasure.data.models.settings

import s0.g.d.a0.b

/**
 * Its annotation names "rewards", which differs from the property name promotionList.
 */
data class MarketingPromotionsResponse(
    @field:b("rewards")
    val promotionList: List<MarketingPromotionItemResponse>
)
