/*
 * Renders a failed download that offers no retry: after the base reset it shows the
 * limited-file-size text and a cancel button, whose click sends the row's adapter position to the
 * download-cancel callback.
 */
package app.ui.load.item

import android.view.View
import app.signin.presenter.BaseView.Companion.setVisible as show
import cloud.elnovik.treasure.R
import cloud.elnovik.treasure.domain.model.load.BaseLoadItemModel
import cloud.elnovik.treasure.domain.model.load.DownloadErrorNoReloadItemModel
import com.google.android.material.button.MaterialButton
import com.google.android.material.textview.MaterialTextView

class DownloadErrorNoReloadViewHolder(itemView: View, onLoadsItemAction: LoadsItemActionListener) : LoadItemViewHolder<BaseLoadItemModel>(itemView, onLoadsItemAction), View.OnClickListener {
    init {
        with(itemView) {
            findViewById<MaterialButton>(R.id.bCancel).setOnClickListener(this@DownloadErrorNoReloadViewHolder)
        }
    }

    override fun onClick(v: View) {
        // Only bCancel is registered as a click source in init, so any other id falls through the
        // when with no action.
        when (v.id) {
            R.id.bCancel -> {
                actionListener.onDownloadCancel(adapterPosition)
            }
        }
    }

    override fun bind(item: BaseLoadItemModel) {
        // The cast fails with ClassCastException for any other model; the base call comes first
        // because it hides tvDescr and bCancel.
        super.bind(item as DownloadErrorNoReloadItemModel)
        with(itemView) {
            findViewById<MaterialTextView>(R.id.tvDescr).setText(R.string.limited_file_size)
            findViewById<MaterialButton>(R.id.bCancel).show(true)
            findViewById<MaterialTextView>(R.id.tvDescr).show(true)
        }
    }
}
