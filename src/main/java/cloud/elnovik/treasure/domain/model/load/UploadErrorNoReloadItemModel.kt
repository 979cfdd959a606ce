/*
 * Upload error item whose type alone separates it from UploadErrorItemModel.
 */
package cloud.elnovik.treasure.domain.model.load

class UploadErrorNoReloadItemModel(
    loadId: Long,
    icResIs: Int,
    fileName: String
): BaseLoadItemModel(loadId, icResIs, fileName)
