/*
 * Shows one file row in a folder listing and turns taps on it into listener calls. bind and
 * bindImage cast the generic item to TreasureFileItemModel, so this holder only suits file items.
 * bind first runs the base bind, then sets the selection, favorite and share indicators from the
 * item and the holder's storage. Tap handlers for the container are set once in init, but those
 * for the share chip and public-share icon are set again on every bind. Share taps reach a
 * listener only if it also implements TreasureFileItemListener; otherwise they are dropped.
 */
package app.folder.viewholder

import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import androidx.constraintlayout.widget.ConstraintLayout
import app.media.ThumbnailData
import app.signin.presenter.BaseView.Companion.setVisible
import cloud.elnovik.treasure.R
import cloud.elnovik.treasure.domain.model.storage.folder.item.BaseFolderContentItemModel
import cloud.elnovik.treasure.domain.model.storage.folder.item.TreasureFileItemModel
import cloud.elnovik.treasure.domain.model.storage.storage.BaseStorageModel
import cloud.elnovik.treasure.domain.model.storage.storage.SecondaryProvider
import cloud.elnovik.treasure.domain.model.storage.storage.SecondaryStorageModel
import cloud.elnovik.treasure.ui.view.CheckableImageView
import cloud.elnovik.treasure.ui.view.ShareChipView

class TreasureFileItemHolder(view: View,
                             listener: ItemEventListener,
                             thumbnailData: ThumbnailData,
                             model: BaseStorageModel?): BaseFolderContentViewHolder<BaseFolderContentItemModel>(view, listener, thumbnailData, model),
    View.OnLongClickListener, View.OnClickListener {

    init {
        // A long press on the row goes to onLongClick.
        itemView.findViewById<ConstraintLayout>(R.id.clContainer).setOnLongClickListener(this)
        // A tap opens the file (or toggles it while selecting).
        itemView.findViewById<ConstraintLayout>(R.id.clContainer).setOnClickListener(this)
    }

    override fun onClick(view: View) {
        // The base handler sees every click before it is dispatched here by view id.
        super.onClick(view)
        val id = view.id

        // The cast assumes the bound item is a TreasureFileItemModel and throws otherwise.
        if (id == itemView.findViewById<AppCompatImageView>(R.id.ivPublicShare).id) {
            (listener as? TreasureFileItemListener)?.onPublicShareClick(currentItem as TreasureFileItemModel, view)
        } else if (id == itemView.findViewById<ShareChipView>(R.id.rlShareIcon).id) {
            (listener as? TreasureFileItemListener)?.onShareClick(currentItem as TreasureFileItemModel, view)
        } else if (id == R.id.clContainer) {
            // adapterPosition is passed through unchecked, so it can be -1 while the row is being
            // removed.
            listener.onItemClick(adapterPosition)
        }
    }

    override fun onLongClick(view: View): Boolean {
        listener.onItemLongClick(adapterPosition)
        // Returning true consumes the long press, so no click follows it.
        return true
    }

    override fun bind(model: BaseFolderContentItemModel, showSelection: Boolean, selected: Boolean, highlighted: Boolean) {
        val data = model as TreasureFileItemModel

        super.bind(data, showSelection, selected, highlighted)

        // Copied to a local so the `is` check below smart-casts it for the secondaryProvider
        // reads.
        val storage = storageModel
        // Share indicators are hidden while browsing the share storages themselves
        val isShareable = !(storage is SecondaryStorageModel &&
                (storage.secondaryProvider == SecondaryProvider.PUBLIC_SHARE ||
                                storage.secondaryProvider == SecondaryProvider.SHARED ||
                                storage.secondaryProvider == SecondaryProvider.SHARES))

        itemView.findViewById<CheckableImageView>(R.id.cbSelection).setVisible(showSelection)
        itemView.findViewById<AppCompatImageView>(R.id.ivFavoriteIcon).setVisible(data.favorite)
        // For example, a shared file listed under a SHARED secondary storage gets no chip, while
        // the same file in any other storage shows it.
        itemView.findViewById<ShareChipView>(R.id.rlShareIcon).setVisible(data.shared && isShareable)
        itemView.findViewById<ShareChipView>(R.id.rlShareIcon).setOnClickListener(this)
        itemView.findViewById<AppCompatImageView>(R.id.ivPublicShare).setVisible(data.publicShare.enabled && isShareable)
        itemView.findViewById<AppCompatImageView>(R.id.ivPublicShare).setOnClickListener(this)
    }

    override fun bindImage(model: BaseFolderContentItemModel) {
        val data = model as TreasureFileItemModel

        // In thumbnail mode the item's own thumbnailUrl is loaded; otherwise the base class picks
        // the image.
        if (thumbnailMode) {
            loadThumbnail(data.thumbnailUrl, data)
        } else {
            super.bindImage(data)
        }

        // This runs after either image branch, so the chip gets its sharees in both modes, but
        // only when the list is non-empty.
        if (data.sharedWith.size > 0) {
            itemView.findViewById<ShareChipView>(R.id.rlShareIcon).setSharees(data.sharedWith, true, 2, false)
        }
    }
}
