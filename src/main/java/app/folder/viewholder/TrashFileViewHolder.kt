/*
 * File row for an item in the trash. Taps and long presses go to the listener, and the checkbox
 * follows selection mode. The favourite, share and public share indicators are always hidden and
 * their click listeners cleared. Thumbnail mode downloads thumbnailUrl, showing the padlock while
 * loading unless the file type is FILE_DEF.
 */
package app.folder.viewholder

import app.signin.presenter.BaseView.Companion.setVisible
import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import androidx.constraintlayout.widget.ConstraintLayout
import app.media.ThumbnailData
import app.signin.presenter.BaseView
import cloud.elnovik.treasure.R
import cloud.elnovik.treasure.domain.model.storage.folder.FileType
import cloud.elnovik.treasure.domain.model.storage.folder.item.TrashFileItemModel
import cloud.elnovik.treasure.ui.view.CheckableImageView
import cloud.elnovik.treasure.ui.view.ShareChipView

internal class TrashFileViewHolder constructor(
    view: View,
    listener: ItemEventListener,
    thumbnailData: ThumbnailData
) : ClickableItemViewHolder<TrashFileItemModel>(
    view,
    listener,
    thumbnailData,
    null
), View.OnLongClickListener {

    private val clContainer: ConstraintLayout

    init {
        clContainer = view.findViewById(R.id.clContainer)
        clContainer.setOnLongClickListener(this)
    }

    override fun onLongClick(v: View): Boolean {
        listener.onItemLongClick(adapterPosition)
        return true
    }

    override fun bind(
        item: TrashFileItemModel,
        selectionMode: Boolean,
        thumbnailMode: Boolean,
        checked: Boolean,
    ) {
        super.bind(item, selectionMode, thumbnailMode, checked)
        val cb: CheckableImageView = itemView.findViewById(R.id.cbSelection)
        cb.setVisible(selectionMode)
        val favorite: AppCompatImageView = itemView.findViewById(R.id.ivFavoriteIcon)
        favorite.setVisible(false)
        val share: ShareChipView = itemView.findViewById(R.id.rlShareIcon)
        share.setVisible(false)
        // Clearing the listener as well as hiding the view leaves nothing to trigger from this
        // control.
        share.setOnClickListener(null)
        val publicShare: AppCompatImageView = itemView.findViewById(R.id.ivPublicShare)
        publicShare.setVisible(false)
        publicShare.setOnClickListener(null)
    }

    override fun bindImage(item: TrashFileItemModel) {
        // This must be set before loadThumbnail reads it. A FILE_DEF item gives false, so no
        // padlock appears over its stub, while any other type shows the padlock until the picture
        // loads. The value is recomputed on every bind.
        padlockVisible = (item.fileTypeEnum != FileType.FILE_DEF)
        if (thumbnailMode) {
            loadThumbnail(item.thumbnailUrl, item)
        } else {
            super.bindImage(item)
        }
    }

}
