/*
 * Holds one PaymentMethodResponseMapper, created lazily on first access and then reused.
 */
package app.billing.invoice.mapper

internal class PaymentMethodMapperHolder {
    val paymentMethodMapper by lazy { PaymentMethodResponseMapper() }
}
