/*
 * Gson model of a returned subscription, nesting its latest invoice, price and tax rates. The JSON
 * key defaultTaxRates fills the taxTaxRates property, and status arrives as a Boolean.
 */
package cloud.elnovik.treasure.data.models.subscription

import cloud.elnovik.treasure.data.models.subscription.invoice.LatestInvoiceResponse
import com.google.gson.annotations.SerializedName

/**
 * Only cancelAt and endedAt are nullable among the timestamps, so a subscription with no scheduled
 * cancellation or end can still be parsed.
 */
data class SubscriptionResponse(

    @SerializedName(value = "subscriptionId")
    val subscriptionId: String,

    @SerializedName(value = "couponId")
    val couponId: String?,

    @SerializedName(value = "created")
    val created: Long,

    @SerializedName(value = "currentPeriodEnd")
    val currentPeriodEnd: Long,

    @SerializedName(value = "currentPeriodStart")
    val currentPeriodStart: Long,

    @SerializedName(value = "cancelAt")
    val cancelAt: Long?,

    @SerializedName(value = "defaultTaxRates")
    val taxTaxRates: List<TaxRatesResponse>,

    @SerializedName(value = "endedAt")
    val endedAt: Long?,

    @SerializedName(value = "latestInvoice")
    val latestInvoice: LatestInvoiceResponse,

    @SerializedName(value = "price")
    val price: PriceResponse,

    @SerializedName(value = "startDate")
    val startDate: Long,

    @SerializedName(value = "status")
    val status: Boolean
)
