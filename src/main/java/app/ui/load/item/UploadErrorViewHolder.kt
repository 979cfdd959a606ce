/*
 * Renders a failed upload that can be retried: after the base reset it shows the upload-failed
 * text plus cancel and reload buttons. Both buttons share this holder as click listener, and
 * onClick routes by view id: reload goes to upload-retry and cancel goes to upload-cancel, each
 * with the row's adapter position.
 */
package app.ui.load.item

import android.view.View
import app.signin.presenter.BaseView.Companion.setVisible as show
import cloud.elnovik.treasure.R
import cloud.elnovik.treasure.domain.model.load.BaseLoadItemModel
import cloud.elnovik.treasure.domain.model.load.UploadErrorItemModel
import com.google.android.material.button.MaterialButton
import com.google.android.material.textview.MaterialTextView

class UploadErrorViewHolder(itemView: View, onLoadsItemAction: LoadsItemActionListener) : LoadItemViewHolder<BaseLoadItemModel>(itemView, onLoadsItemAction), View.OnClickListener {
    init {
        with(itemView) {
            findViewById<MaterialButton>(R.id.bReload).setOnClickListener(this@UploadErrorViewHolder)
            findViewById<MaterialButton>(R.id.bCancel).setOnClickListener(this@UploadErrorViewHolder)
        }
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.bReload -> {
                actionListener.onUploadRetry(adapterPosition)
            }
            R.id.bCancel -> {
                actionListener.onUploadCancel(adapterPosition)
            }
        }
    }

    override fun bind(item: BaseLoadItemModel) {
        // Any other model type makes this cast throw ClassCastException; the base call must come
        // first because it hides the three views shown below.
        super.bind(item as UploadErrorItemModel)
        with(itemView) {
            findViewById<MaterialTextView>(R.id.tvDescr).setText(R.string.upload_failed)
            findViewById<MaterialButton>(R.id.bCancel).show(true)
            findViewById<MaterialTextView>(R.id.tvDescr).show(true)
            findViewById<MaterialButton>(R.id.bReload).show(true)
        }
    }
}
