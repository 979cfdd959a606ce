/*
 * Search-result folder row with the base binding. It adds no container click handling and hides
 * the options button on every bind.
 */
package app.folder.viewholder

import app.signin.presenter.BaseView.Companion.setVisible
import android.view.View
import app.media.ThumbnailData
import app.signin.presenter.BaseView
import cloud.elnovik.treasure.R
import cloud.elnovik.treasure.domain.model.storage.folder.item.SearchFolderItemModel
import com.google.android.material.button.MaterialButton

internal class SearchFolderViewHolder(
    view: View,
    listener: ItemEventListener,
    thumbnailData: ThumbnailData
) : BaseFolderContentViewHolder<SearchFolderItemModel>(
    view,
    listener,
    thumbnailData,
    null
) {

    override fun bind(
        item: SearchFolderItemModel,
        selectionMode: Boolean,
        thumbnailMode: Boolean,
        checked: Boolean
    ) {
        super.bind(item, selectionMode, thumbnailMode, checked)
        val bOptions: MaterialButton = itemView.findViewById(R.id.bOptions)
        // The base class still registers this button's click listener in init; hiding the button
        // here keeps it from being tapped.
        bOptions.setVisible(false)
    }
}
