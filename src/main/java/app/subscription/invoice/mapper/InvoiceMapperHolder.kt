package app.subscription.invoice.mapper

import app.billing.invoice.mapper.PaymentErrorMapperHolder
import app.billing.invoice.mapper.PaymentMethodResponseMapper

/**
 * Holder of the payment intent and payment method mappers.
 */
internal class InvoiceMapperHolder {
    /**
     * Each mapper is built on first read and then reused for this holder's lifetime.
     */
    val paymentIntentMapper: PaymentErrorMapperHolder by lazy { PaymentErrorMapperHolder() }

    val paymentMethodMapper: PaymentMethodResponseMapper by lazy { PaymentMethodResponseMapper() }
}
