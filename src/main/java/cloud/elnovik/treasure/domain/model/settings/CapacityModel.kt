/*
 * Immutable value of per-operation limits plus a preformatted storage string; PlanModel and
 * PromotionModel each embed it.
 */
package cloud.elnovik.treasure.domain.model.settings

data class CapacityModel(
    val uuid: String?,
    val storage: Long,
    val upload: Long,
    val download: Long,
    val copy: Long,
    val move: Long,
    val share: Long,
    val creationDate: String?,
    val modificationDate: String?,
    val storageFormatted: String
)
