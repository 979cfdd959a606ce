/*
 * Upload error item carrying only the base fields, so its class alone marks its state.
 */
package cloud.elnovik.treasure.domain.model.load

class UploadErrorItemModel(
    loadId: Long,
    icResIs: Int,
    fileName: String
): BaseLoadItemModel(loadId, icResIs, fileName)
