/*
 * Download error item with no extra fields; its type alone separates it from
 * DownloadErrorItemModel.
 */
package cloud.elnovik.treasure.domain.model.load

class DownloadErrorNoReloadItemModel(
    loadId: Long,
    icResIs: Int,
    fileName: String
): BaseLoadItemModel(loadId, icResIs, fileName)
