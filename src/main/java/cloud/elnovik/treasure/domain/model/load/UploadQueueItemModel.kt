/*
 * Queued upload item holding only the id, icResIs and file name from the base.
 */
package cloud.elnovik.treasure.domain.model.load

class UploadQueueItemModel(
    loadId: Long,
    icResIs: Int,
    fileName: String
): BaseLoadItemModel(loadId, icResIs, fileName)
