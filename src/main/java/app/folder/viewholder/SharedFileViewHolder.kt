/*
 * File row for a shared item. Container taps go to onItemClick and long presses to
 * onItemLongClick, and the checkbox is visible only in selection mode. In thumbnail mode it
 * downloads the item's thumbnailUrl instead of showing the stub alone.
 */
package app.folder.viewholder

import app.signin.presenter.BaseView.Companion.setVisible
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import app.media.ThumbnailData
import app.signin.presenter.BaseView
import cloud.elnovik.treasure.R
import cloud.elnovik.treasure.domain.model.storage.folder.item.SharedFileItemModel
import cloud.elnovik.treasure.ui.view.CheckableImageView

internal class SharedFileViewHolder constructor(
    view: View,
    listener: ItemEventListener,
    thumbnailData: ThumbnailData
) : ClickableItemViewHolder<SharedFileItemModel>(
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
        // Returning true marks the long press as handled, so no click follows it on release.
        return true
    }

    override fun bind(
        item: SharedFileItemModel,
        selectionMode: Boolean,
        thumbnailMode: Boolean,
        checked: Boolean,
    ) {
        super.bind(item, selectionMode, thumbnailMode, checked)
        val cb: CheckableImageView = itemView.findViewById(R.id.cbSelection)
        // Set after super.bind, because the base class only sets the checked state and never the
        // visibility.
        cb.setVisible(selectionMode)
    }

    override fun bindImage(item: SharedFileItemModel) {
        if (thumbnailMode) {
            loadThumbnail(item.thumbnailUrl, item)
        } else {
            super.bindImage(item)
        }
    }

}
