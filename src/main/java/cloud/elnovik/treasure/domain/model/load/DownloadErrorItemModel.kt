/*
 * Download error item that adds nothing beyond the base id, icResIs and file name.
 */
package cloud.elnovik.treasure.domain.model.load

class DownloadErrorItemModel(
    loadId: Long,
    icResIs: Int,
    fileName: String
): BaseLoadItemModel(loadId, icResIs, fileName)
