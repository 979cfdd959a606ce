/*
 * Wraps the promotionList array, which Gson decodes into PromotionResponse items.
 */
package cloud.elnovik.treasure.data.models.settings

import com.google.gson.annotations.SerializedName

data class PromotionsResponse(
    @field:SerializedName("promotionList")
    val promotionList: List<PromotionResponse>
)
