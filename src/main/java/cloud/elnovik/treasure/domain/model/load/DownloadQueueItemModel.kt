/*
 * Queued download item carrying only the base id, icResIs and file name.
 */
package cloud.elnovik.treasure.domain.model.load

class DownloadQueueItemModel(
    loadId: Long,
    icResIs: Int,
    fileName: String
): BaseLoadItemModel(loadId, icResIs, fileName)
