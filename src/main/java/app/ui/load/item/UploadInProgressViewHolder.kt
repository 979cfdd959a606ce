/*
 * Renders an active upload: after the base reset it copies the model's progress into the progress
 * bar, shows the bar and a cancel button, and a cancel click sends the row's adapter position to
 * the upload-cancel callback.
 */
package app.ui.load.item

import android.view.View
import android.widget.ProgressBar
import app.signin.presenter.BaseView.Companion.setVisible as show
import cloud.elnovik.treasure.R
import cloud.elnovik.treasure.domain.model.load.BaseLoadItemModel
import cloud.elnovik.treasure.domain.model.load.UploadInProgressItemModel
import com.google.android.material.button.MaterialButton

class UploadInProgressViewHolder(itemView: View, onLoadsItemAction: LoadsItemActionListener) : LoadItemViewHolder<BaseLoadItemModel>(itemView, onLoadsItemAction), View.OnClickListener {
    init {
        with(itemView) {
            findViewById<MaterialButton>(R.id.bCancel).setOnClickListener(this@UploadInProgressViewHolder)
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
        super.bind(item as UploadInProgressItemModel)
        with(itemView) {
            // progress is reachable because the cast above smart-casts item; ProgressBar clamps
            // values outside its range.
            findViewById<ProgressBar>(R.id.progressBar).progress = item.progress
            findViewById<ProgressBar>(R.id.progressBar).show(true)
            findViewById<MaterialButton>(R.id.bCancel).show(true)
        }
    }
}
