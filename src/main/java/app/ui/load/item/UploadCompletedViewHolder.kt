/*
 * Renders a finished upload row: after the base reset the done icon is shown, and a tap on the
 * whole row sends its adapter position to the upload-completed callback.
 */
package app.ui.load.item

import android.view.View
import android.widget.ImageView
import app.signin.presenter.BaseView.Companion.setVisible as show
import cloud.elnovik.treasure.R
import cloud.elnovik.treasure.domain.model.load.BaseLoadItemModel
import cloud.elnovik.treasure.domain.model.load.UploadCompletedItemModel

class UploadCompletedViewHolder(itemView: View, onLoadsItemAction: LoadsItemActionListener) : LoadItemViewHolder<BaseLoadItemModel>(itemView, onLoadsItemAction), View.OnClickListener {
    init {
        itemView.setOnClickListener(this)
    }

    override fun onClick(v: View) {
        actionListener.onUploadCompleted(adapterPosition)
    }

    override fun bind(item: BaseLoadItemModel) {
        // Super comes first, since the base reset hides ivDone.
        super.bind(item as UploadCompletedItemModel)
        with(itemView) {
            findViewById<ImageView>(R.id.ivDone).show(true)
        }
    }
}
