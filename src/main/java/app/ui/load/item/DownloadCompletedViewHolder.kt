/*
 * Renders a finished download row: the base bind resets the row, then the done icon is shown, and
 * a tap anywhere on the row sends the row's adapter position to the download-completed callback.
 */
package app.ui.load.item

import android.view.View
import android.widget.ImageView
import app.signin.presenter.BaseView.Companion.setVisible as show
import cloud.elnovik.treasure.R
import cloud.elnovik.treasure.domain.model.load.BaseLoadItemModel
import cloud.elnovik.treasure.domain.model.load.DownloadCompletedItemModel

class DownloadCompletedViewHolder(itemView: View, onLoadsItemAction: LoadsItemActionListener) : LoadItemViewHolder<BaseLoadItemModel>(itemView, onLoadsItemAction), View.OnClickListener {
    init {
        itemView.setOnClickListener(this)
    }

    override fun onClick(v: View) {
        actionListener.onDownloadCompleted(adapterPosition)
    }

    override fun bind(item: BaseLoadItemModel) {
        // Super must run first, since the base reset hides ivDone; the cast throws
        // ClassCastException for any other model type.
        super.bind(item as DownloadCompletedItemModel)
        with(itemView) {
            findViewById<ImageView>(R.id.ivDone).show(true)
        }
    }
}
