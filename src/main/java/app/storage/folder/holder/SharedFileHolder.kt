/*
 * Binds a TreasureFileItemModel row: the base name and icon, then favourite, share-chip and
 * public-share indicators shown or hidden from the model's flags, and the chip's sharee list when
 * there is one.
 */
package app.storage.folder.holder

import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import cloud.elnovik.treasure.R
import cloud.elnovik.treasure.domain.model.storage.folder.item.BaseFolderContentItemModel
import cloud.elnovik.treasure.domain.model.storage.folder.item.TreasureFileItemModel
import cloud.elnovik.treasure.ui.view.ShareChipView
import app.signin.presenter.BaseView.Companion.setVisible

class SharedFileHolder(view: View, listener: ClearListener): FolderContentHolder<BaseFolderContentItemModel>(view, listener) {

    override fun bind(item: BaseFolderContentItemModel) {
        // Any item that is not TreasureFileItemModel makes this cast throw.
        val sharedFileItemModel = item as TreasureFileItemModel
        super.bind(sharedFileItemModel)
        itemView.findViewById<AppCompatImageView>(R.id.ivFavoriteIcon).apply {
            setVisible(sharedFileItemModel.favorite)
        }
        itemView.findViewById<ShareChipView>(R.id.rlShareIcon).apply {
            setVisible(sharedFileItemModel.shared)
        }
        itemView.findViewById<AppCompatImageView>(R.id.ivPublicShare).apply {
            setVisible(sharedFileItemModel.publicShare.enabled)
        }
        // Sharees are set only when sharedWith has entries; the chip's visibility still follows
        // the shared flag set above.
        if (sharedFileItemModel.sharedWith.size > 0) {
            itemView.findViewById<ShareChipView>(R.id.rlShareIcon).setSharees(sharedFileItemModel.sharedWith, true, 2, false)
        }
    }
}
