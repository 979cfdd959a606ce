package cloud.elnovik.treasure.domain.model.subscription

/**
 * paymentId and couponId may be null; productId and priceId must be non-null.
 */
data class SubscriptionModel(
    // product id to subscribe
    val productId: String,
    // price id to calculate
    val priceId: String,
    // payment method id
    val paymentId: String?,
    // coupon id
    val couponId: String?
)
