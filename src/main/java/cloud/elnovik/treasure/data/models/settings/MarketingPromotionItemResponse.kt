/*
 * Gson data class for one promotion: name, description and an expiry parsed into java.util.Date.
 */
package cloud.elnovik.treasure.data.models.settings

import java.util.Date

import com.google.gson.annotations.SerializedName as b

data class MarketingPromotionItemResponse(
    @field:b("promotionName")
    val promotionName: String,
    @field:b("description")
    val description: String,
    @field:b("expiresAt")
    val expiresAt: Date
)
