/*
 * Renders a download that stopped on a version error and cannot be retried: the base reset runs,
 * then the version-error text and a cancel button are shown, and cancel sends the row's adapter
 * position to the download-cancel callback.
 */
package app.ui.load.item

import android.view.View
import app.signin.presenter.BaseView.Companion.setVisible as show
import cloud.elnovik.treasure.R
import cloud.elnovik.treasure.domain.model.load.BaseLoadItemModel
import cloud.elnovik.treasure.domain.model.load.DownloadVersionErrorNoReloadItemModel
import com.google.android.material.button.MaterialButton
import com.google.android.material.textview.MaterialTextView

class DownloadVersionErrorNoReloadViewHolder(itemView: View, onLoadsItemAction: LoadsItemActionListener) : LoadItemViewHolder<BaseLoadItemModel>(itemView, onLoadsItemAction), View.OnClickListener {
    init {
        with(itemView) {
            findViewById<MaterialButton>(R.id.bCancel).setOnClickListener(this@DownloadVersionErrorNoReloadViewHolder)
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
        super.bind(item as DownloadVersionErrorNoReloadItemModel)
        with(itemView) {
            // The text is set before the view is shown; since the base reset hid tvDescr, skipping
            // the show call would leave the message invisible.
            findViewById<MaterialTextView>(R.id.tvDescr).setText(R.string.notification_title_version_error_downloading)
            findViewById<MaterialButton>(R.id.bCancel).show(true)
            findViewById<MaterialTextView>(R.id.tvDescr).show(true)
        }
    }
}
