package app.client.core.data.mappers.settings

import cloud.elnovik.treasure.data.models.settings.MarketingPromotionItemResponse
import cloud.elnovik.treasure.domain.model.settings.MarketingPromotionModel
import java.text.SimpleDateFormat

/** Marketing rewards; the expiry date is shown as the app shows dates (month/day/year). */
class MarketingPromotionsMapper {
    fun transformToModel(response: List<MarketingPromotionItemResponse>) = response.map {
        MarketingPromotionModel(it.promotionName, it.description, SimpleDateFormat("MM/dd/yyyy").format(it.expiresAt))
    }
}
