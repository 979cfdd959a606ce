/*
 * In-progress upload item; progress is a plain Int with no range check here.
 */
package cloud.elnovik.treasure.domain.model.load

class UploadInProgressItemModel(
    loadId: Long,
    icResIs: Int,
    fileName: String,
    val progress: Int
): BaseLoadItemModel(loadId, icResIs, fileName)
