/*
 * Builds the preview event for the final uri. Items whose mime type is in mimeTypesGDrive are
 * reported as PDF, and all others keep their own type.
 */
package app.download.flow

import android.net.Uri
import cloud.elnovik.treasure.domain.model.load.events.DownloadedFileForPreviewEvent
import cloud.elnovik.treasure.domain.model.storage.folder.item.BaseFileItemModel
import io.reactivex.functions.Function

class PreviewEventMapper(val manager: FileDownloadUseCase, val fileItem: BaseFileItemModel)
    : Function<Uri, DownloadedFileForPreviewEvent> {

    override fun apply(t: Uri): DownloadedFileForPreviewEvent {

        val mimeType = if (manager.mimeTypesMapper.mimeTypesGDrive.contains(fileItem.mimeType)) {
            "application/pdf"
        } else {
            fileItem.mimeType
        }
        return DownloadedFileForPreviewEvent(
            uri = t,
            mimeType = mimeType
        )
    }
}
