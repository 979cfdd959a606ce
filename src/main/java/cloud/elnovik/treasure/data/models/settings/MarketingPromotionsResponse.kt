/*
 * Gson wrapper mapping the JSON rewards array onto promotionList entries.
 */
package cloud.elnovik.treasure.data.models.settings

import com.google.gson.annotations.SerializedName as b

data class MarketingPromotionsResponse(
    @field:b("rewards")
    val promotionList: List<MarketingPromotionItemResponse>
)
