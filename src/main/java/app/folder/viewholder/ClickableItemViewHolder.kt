/*
 * Adds a row-wide tap to the base holder. A container tap reports onItemClick by position, and any
 * other clicked view, such as the options button registered by the base class, is handed to the
 * base onClick.
 */
package app.folder.viewholder

import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import app.media.ThumbnailData
import cloud.elnovik.treasure.R
import cloud.elnovik.treasure.domain.model.storage.folder.item.BaseFileItemModel
import cloud.elnovik.treasure.domain.model.storage.storage.BaseStorageModel

internal abstract class ClickableItemViewHolder<T : BaseFileItemModel> constructor(
    view: View,
    listener: ItemEventListener,
    thumbnailData: ThumbnailData,
    storageModel: BaseStorageModel?
) : BaseFolderContentViewHolder<T>(
    view,
    listener,
    thumbnailData,
    storageModel
), View.OnClickListener {

    private val clContainer: ConstraintLayout = view.findViewById(R.id.clContainer)

    init {
        clContainer.setOnClickListener(this)
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.clContainer -> {
                // There is no selection-mode check, so container taps report onItemClick in both
                // modes.
                listener.onItemClick(adapterPosition)
            }
            else -> {
                super.onClick(v)
            }
        }
    }
}
