/*
 * Search-result file row that uses ClickableItemViewHolder's tap and options handling unchanged,
 * with no storage model.
 */
package app.folder.viewholder

import android.view.View
import app.media.ThumbnailData
import cloud.elnovik.treasure.domain.model.storage.search.SearchFileItemModel

internal class SearchFileViewHolder constructor(
    view: View,
    listener: ItemEventListener,
    thumbnailData: ThumbnailData
) : ClickableItemViewHolder<SearchFileItemModel>(
    view,
    listener,
    thumbnailData,
    null
)
