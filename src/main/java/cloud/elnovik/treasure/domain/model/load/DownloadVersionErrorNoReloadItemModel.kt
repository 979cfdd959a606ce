/*
 * Download version error item, set apart from other download errors only by its type.
 */
package cloud.elnovik.treasure.domain.model.load

class DownloadVersionErrorNoReloadItemModel(
    loadId: Long,
    icResIs: Int,
    fileName: String
): BaseLoadItemModel(loadId, icResIs, fileName)
