/*
 * Carries a card's brand and its last field, both as strings.
 */
package cloud.elnovik.treasure.domain.model.subscription.invoice

data class CardResponseModel(
    val brand: String,
    val last: String
)
