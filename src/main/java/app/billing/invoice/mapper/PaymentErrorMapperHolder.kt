/*
 * Holds one PaymentMethodMapperHolder, created lazily on first access and then reused.
 */
package app.billing.invoice.mapper

internal class PaymentErrorMapperHolder {
    val paymentErrorMapper by lazy { PaymentMethodMapperHolder() }
}
