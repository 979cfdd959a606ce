/*
 * Completed upload item; unlike the download one, it carries no Uri or MIME type.
 */
package cloud.elnovik.treasure.domain.model.load

class UploadCompletedItemModel(
    loadId: Long,
    icResIs: Int,
    fileName: String
): BaseLoadItemModel(loadId, icResIs, fileName)
