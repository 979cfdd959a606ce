/*
 * In-progress download item; progress is a plain Int with no range enforced here.
 */
package cloud.elnovik.treasure.domain.model.load

class DownloadInProgressItemModel(
    loadId: Long,
    icResIs: Int,
    fileName: String,
    val progress: Int
): BaseLoadItemModel(loadId, icResIs, fileName)
