/*
 * Completed download item that also carries the result's Uri and its non-null MIME type.
 */
package cloud.elnovik.treasure.domain.model.load

import android.net.Uri

class DownloadCompletedItemModel(
    loadId: Long,
    icResIs: Int,
    fileName: String,
    val uri: Uri,
    val mimeType: String
): BaseLoadItemModel(loadId, icResIs, fileName)
