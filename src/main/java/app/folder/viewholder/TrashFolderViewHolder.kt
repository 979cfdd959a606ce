/*
 * Trash folder row with only the base behaviour: the name, the checkbox state, the stub or icon
 * image, and the options button.
 */
package app.folder.viewholder

import android.view.View
import app.media.ThumbnailData
import cloud.elnovik.treasure.domain.model.storage.folder.item.TrashFolderItemModel

internal class TrashFolderViewHolder(
    view: View,
    listener: ItemEventListener,
    thumbnailData: ThumbnailData
) : BaseFolderContentViewHolder<TrashFolderItemModel>(
    view,
    listener,
    thumbnailData,
    null
)
