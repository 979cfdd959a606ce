/*
 * Binds an ExtStorageSecuredFileItemModel row: the base name and icon, plus a favourite icon that
 * is visible only when the model's favorite flag is set.
 */
package app.storage.folder.holder

import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import cloud.elnovik.treasure.R
import cloud.elnovik.treasure.domain.model.storage.folder.item.BaseFolderContentItemModel
import cloud.elnovik.treasure.domain.model.storage.folder.item.ExtStorageSecuredFileItemModel
import app.signin.presenter.BaseView.Companion.setVisible

class SecuredFileHolder(view: View, listener: ClearListener): FolderContentHolder<BaseFolderContentItemModel>(view, listener) {

    override fun bind(item: BaseFolderContentItemModel) {
        // Accepts the base type for the generic holder, but any item that is not
        // ExtStorageSecuredFileItemModel makes this cast throw.
        val securedFileItemModel = item as ExtStorageSecuredFileItemModel
        super.bind(securedFileItemModel)
        itemView.findViewById<AppCompatImageView>(R.id.ivFavoriteIcon).apply {
            setVisible(securedFileItemModel.favorite)
        }
    }
}
