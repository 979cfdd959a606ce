/*
 * File row for an unsecured storage item. Container taps report onItemClick, long presses report
 * onItemLongClick, and the checkbox shows only in selection mode.
 */
package app.folder.viewholder

import app.signin.presenter.BaseView.Companion.setVisible
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import app.media.ThumbnailData
import app.signin.presenter.BaseView
import cloud.elnovik.treasure.R
import cloud.elnovik.treasure.domain.model.storage.folder.item.ExtStorageUnsecuredFileItemModel
import cloud.elnovik.treasure.ui.view.CheckableImageView

internal class UnsecuredFileViewHolder constructor(
    view: View,
    listener: ItemEventListener,
    thumbnailData: ThumbnailData
) : ClickableItemViewHolder<ExtStorageUnsecuredFileItemModel>(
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
        // Returning true consumes the long press, so no container click is delivered after it.
        return true
    }

    override fun bind(
        item: ExtStorageUnsecuredFileItemModel,
        selectionMode: Boolean,
        thumbnailMode: Boolean,
        checked: Boolean
    ) {
        // With no bindImage override, thumbnail mode takes the base path: the big stub image with
        // the padlock hidden and no download.
        super.bind(item, selectionMode, thumbnailMode, checked)
        val cb: CheckableImageView = itemView.findViewById(R.id.cbSelection)
        cb.setVisible(selectionMode)
    }

}
