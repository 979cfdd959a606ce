/*
 * Groups three subscription-related mapper objects. Each one is created lazily the first time it
 * is read, and the same instance is returned after that.
 */
package app.subscription.mapper

internal class SubscriptionMapperHolder {
    val priceMapper: SubscriptionPlaceholder by lazy { SubscriptionPlaceholder() }
    val taxRatesMapper: SubscriptionMapperPlaceholder by lazy { SubscriptionMapperPlaceholder() }
    val latestInvoiceMapper: app.subscription.invoice.mapper.InvoiceMapperHolder by lazy { app.subscription.invoice.mapper.InvoiceMapperHolder() }
}
