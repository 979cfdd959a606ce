/*
 * File row for a secured storage item. Container taps and long presses both go to the listener,
 * and the checkbox shows only in selection mode. A favourite icon follows the item's flag, and in
 * thumbnail mode loadThumbnail fetches the item's thumbnailUrl.
 */
package app.folder.viewholder

import app.signin.presenter.BaseView.Companion.setVisible
import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import androidx.constraintlayout.widget.ConstraintLayout
import app.media.ThumbnailData
import app.signin.presenter.BaseView
import cloud.elnovik.treasure.R
import cloud.elnovik.treasure.domain.model.storage.folder.item.ExtStorageSecuredFileItemModel
import cloud.elnovik.treasure.ui.view.CheckableImageView

internal class SecuredFileViewHolder constructor(
    view: View,
    listener: ItemEventListener,
    thumbnailData: ThumbnailData
) : ClickableItemViewHolder<ExtStorageSecuredFileItemModel>(
    view,
    listener,
    thumbnailData,
    null
), View.OnLongClickListener {

    /**
     * Looked up separately from the parent's private reference to the same container id, only to
     * attach the long-click listener.
     */
    private val clContainer: ConstraintLayout = view.findViewById(R.id.clContainer)

    init {
        clContainer.setOnLongClickListener(this)
    }

    override fun onLongClick(v: View): Boolean {
        listener.onItemLongClick(adapterPosition)
        // Returning true consumes the long press, so Android does not also fire the container
        // click when the touch ends.
        return true
    }

    override fun bind(
        item: ExtStorageSecuredFileItemModel,
        selectionMode: Boolean,
        thumbnailMode: Boolean,
        checked: Boolean
    ) {
        super.bind(item, selectionMode, thumbnailMode, checked)
        val cb: CheckableImageView = itemView.findViewById(R.id.cbSelection)
        cb.setVisible(selectionMode)
        val favorite: AppCompatImageView = itemView.findViewById<AppCompatImageView>(R.id.ivFavoriteIcon)
        favorite.setVisible(item.favorite)
    }

    override fun bindImage(item: ExtStorageSecuredFileItemModel) {
        if (thumbnailMode) {
            loadThumbnail(item.thumbnailUrl, item)
        } else {
            super.bindImage(item)
        }
    }

}
