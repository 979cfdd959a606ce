package cloud.elnovik.treasure.domain.model.subscription

import cloud.elnovik.treasure.domain.model.subscription.invoice.LatestInvoiceResponseModel

/**
 * Times are held as Long; cancelAt and endedAt are nullable while created, startDate and both
 * period bounds are not. status is a Boolean rather than a status string.
 */
data class SubscriptionResponseModel(
    // subscription id
    val subscriptionId: String,
    // coupon id
    val couponId: String?,
    // subscription creation time infomation
    val created: Long,
    // subscription current period's end time information
    val currentPeriodEnd: Long,
    // subscription current period's start time information
    val currentPeriodStart: Long,
    // cancellation time
    val cancelAt: Long?,
    // tax rates
    val taxTaxRates: List<TaxRatesResponseModel>,
    // subscription ended time information
    val endedAt: Long?,
    // latest invoice information
    val latestInvoice: LatestInvoiceResponseModel,
    // price information
    val price: PriceResponseModel,
    // the starting point of the subscription period
    val startDate: Long,
    // subscription status
    val status: Boolean
)
