/*
 * Immutable tax rate holding a percentage, an inclusive flag and an optional jurisdiction.
 */
package cloud.elnovik.treasure.domain.model.subscription

data class TaxRatesResponseModel(
    val id: String,
    val displayName: String,
    val inclusive: Boolean,
    val jurisdiction: String?,
    val percentage: Double,
)
