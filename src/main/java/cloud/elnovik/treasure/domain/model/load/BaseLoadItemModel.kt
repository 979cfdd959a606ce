/*
 * Abstract base holding the id, icResIs and file name that each load item subclass passes up.
 */
package cloud.elnovik.treasure.domain.model.load

abstract class BaseLoadItemModel(
    val loadId: Long,
    val icResIs: Int,
    val fileName: String
)
