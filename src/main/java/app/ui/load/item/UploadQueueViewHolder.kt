/*
 * Renders a queued upload row: the base reset hides all state views, then just the cancel button
 * is shown again, and clicking it passes the row's adapter position to the upload-cancel callback.
 */
package app.ui.load.item

import android.view.View
import app.signin.presenter.BaseView.Companion.setVisible as show
import cloud.elnovik.treasure.R
import cloud.elnovik.treasure.domain.model.load.BaseLoadItemModel
import cloud.elnovik.treasure.domain.model.load.UploadQueueItemModel
import com.google.android.material.button.MaterialButton

class UploadQueueViewHolder(itemView: View, onLoadsItemAction: LoadsItemActionListener) : LoadItemViewHolder<BaseLoadItemModel>(itemView, onLoadsItemAction), View.OnClickListener {
    init {
        with(itemView) {
            findViewById<MaterialButton>(R.id.bCancel).setOnClickListener(this@UploadQueueViewHolder)
        }
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.bCancel -> {
                actionListener.onUploadCancel(adapterPosition)
            }
        }
    }

    override fun bind(item: BaseLoadItemModel) {
        // Any model other than UploadQueueItemModel makes this cast throw ClassCastException.
        super.bind(item as UploadQueueItemModel)
        with(itemView) {
            findViewById<MaterialButton>(R.id.bCancel).show(true)
        }
    }
}
