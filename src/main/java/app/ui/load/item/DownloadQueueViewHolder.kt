/*
 * Renders a queued download row: the base reset hides every state view, then only the cancel
 * button is brought back, and its click passes the row's adapter position to the download-cancel
 * callback.
 */
package app.ui.load.item

import android.view.View
import app.signin.presenter.BaseView.Companion.setVisible as show
import cloud.elnovik.treasure.R
import cloud.elnovik.treasure.domain.model.load.BaseLoadItemModel
import cloud.elnovik.treasure.domain.model.load.DownloadQueueItemModel
import com.google.android.material.button.MaterialButton

class DownloadQueueViewHolder(itemView: View, onLoadsItemAction: LoadsItemActionListener) : LoadItemViewHolder<BaseLoadItemModel>(itemView, onLoadsItemAction), View.OnClickListener {
    init {
        with(itemView) {
            findViewById<MaterialButton>(R.id.bCancel).setOnClickListener(this@DownloadQueueViewHolder)
        }
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.bCancel -> {
                actionListener.onDownloadCancel(adapterPosition)
            }
        }
    }

    override fun bind(item: BaseLoadItemModel) {
        // The cast rejects any other model type with ClassCastException before anything is drawn.
        super.bind(item as DownloadQueueItemModel)
        with(itemView) {
            findViewById<MaterialButton>(R.id.bCancel).show(true)
        }
    }
}
