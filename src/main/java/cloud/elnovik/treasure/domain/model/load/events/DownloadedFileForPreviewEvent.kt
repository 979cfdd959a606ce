/*
 * Event carrying a Uri and a MIME type that, unlike DownloadCompletedItemModel's, may be null.
 */
package cloud.elnovik.treasure.domain.model.load.events

import android.net.Uri

class DownloadedFileForPreviewEvent(
    val uri: Uri, val mimeType: String?
): BaseEvent()
