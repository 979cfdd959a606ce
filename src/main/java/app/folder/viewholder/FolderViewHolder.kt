/*
 * Holder for a folder row. Outside selection mode, a container tap opens the folder via
 * onFolderClick, and the selection checkbox is never shown.
 */
package app.folder.viewholder

import app.signin.presenter.BaseView.Companion.setVisible
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import app.media.ThumbnailData
import app.signin.presenter.BaseView
import cloud.elnovik.treasure.R
import cloud.elnovik.treasure.domain.model.storage.folder.item.FolderItemModel
import cloud.elnovik.treasure.ui.view.CheckableImageView

internal class FolderViewHolder(
    view: View,
    listener: ItemEventListener,
    thumbnailData: ThumbnailData
) : BaseFolderContentViewHolder<FolderItemModel>(
    view,
    listener,
    thumbnailData,
    null
), View.OnClickListener {

    private val clContainer: ConstraintLayout = view.findViewById(R.id.clContainer)

    init {
       // Because this holder is registered as the listener, container taps reach the onClick
       // override below.
       clContainer.setOnClickListener(this)
    }

    override fun onClick(v: View) {
        // In selection mode every click goes to the base handler, which only recognises the
        // options button, so a container tap then does nothing.
        if (selectionMode) {
            super.onClick(v)
        } else {
            when (v.id) {
                R.id.clContainer -> {
                    listener.onFolderClick(adapterPosition)
                }
                else -> {
                    super.onClick(v)
                }
            }
        }
    }

    override fun bind(
        item: FolderItemModel,
        selectionMode: Boolean,
        thumbnailMode: Boolean,
        checked: Boolean
    ) {
        super.bind(item, selectionMode, thumbnailMode, checked)
        val cb: CheckableImageView = itemView.findViewById(R.id.cbSelection)
        // It is hidden after super.bind, so the checked state set there never shows for folders.
        cb.setVisible(false)
    }
}
