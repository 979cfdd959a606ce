/*
 * Holds a billing contact's email and name, both as non-null strings.
 */
package cloud.elnovik.treasure.domain.model.subscription.invoice

data class BillingDetailsResponseModel(
    val email: String,
    val name: String,
)
