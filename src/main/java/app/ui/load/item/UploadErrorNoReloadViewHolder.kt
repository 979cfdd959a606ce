/*
 * Renders a failed upload with no retry offered: after the base reset it shows the upload-failed
 * text and a cancel button, and a cancel click sends the row's adapter position to the
 * upload-cancel callback.
 */
package app.ui.load.item

import android.view.View
import app.signin.presenter.BaseView.Companion.setVisible as show
import cloud.elnovik.treasure.R
import cloud.elnovik.treasure.domain.model.load.BaseLoadItemModel
import cloud.elnovik.treasure.domain.model.load.UploadErrorNoReloadItemModel
import com.google.android.material.button.MaterialButton
import com.google.android.material.textview.MaterialTextView

class UploadErrorNoReloadViewHolder(itemView: View, onLoadsItemAction: LoadsItemActionListener) : LoadItemViewHolder<BaseLoadItemModel>(itemView, onLoadsItemAction), View.OnClickListener {
    init {
        with(itemView) {
            findViewById<MaterialButton>(R.id.bCancel).setOnClickListener(this@UploadErrorNoReloadViewHolder)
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
        super.bind(item as UploadErrorNoReloadItemModel)
        with(itemView) {
            // This is the same text as the retryable upload error; the two differ on screen only
            // in that no reload button is shown here, because the base reset keeps it hidden.
            findViewById<MaterialTextView>(R.id.tvDescr).setText(R.string.upload_failed)
            findViewById<MaterialButton>(R.id.bCancel).show(true)
            findViewById<MaterialTextView>(R.id.tvDescr).show(true)
        }
    }
}
