package cloud.elnovik.treasure.domain.model.subscription

/**
 * Data class, so equality and copy cover all seven fields; amount is an Int.
 */
data class PriceResponseModel(
    // price id
    val priceId: String,
    // amount
    val amount: Int,
    // currency type
    val currency: String,
    // the billing frequency
    val interval: String,
    // count
    val intervalCount: Int,
    // price name
    val nickname: String,
    // product id
    val product: String
)
