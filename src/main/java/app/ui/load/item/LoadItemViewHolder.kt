/*
 * Base holder for the upload and download row holders that extend it. It keeps the action listener
 * that subclasses call from their click handlers, and its bind fills in the shared icon and file
 * name and resets the state views. Each subclass therefore calls super.bind first and then turns
 * on just the views its state needs.
 */
package app.ui.load.item

import android.view.View
import android.widget.ImageView
import android.widget.ProgressBar
import androidx.appcompat.widget.AppCompatImageView
import androidx.recyclerview.widget.RecyclerView
import app.signin.presenter.BaseView.Companion.setVisible as show
import cloud.elnovik.treasure.R
import cloud.elnovik.treasure.domain.model.load.BaseLoadItemModel
import com.google.android.material.button.MaterialButton
import com.google.android.material.textview.MaterialTextView

abstract class LoadItemViewHolder<T : BaseLoadItemModel>(
    itemView: View,
    onLoadsItemAction: LoadsItemActionListener
) : RecyclerView.ViewHolder(itemView) {
    /**
     * Public so that subclasses' onClick handlers can report positions through it.
     */
    val actionListener: LoadsItemActionListener = onLoadsItemAction

    // Shows icon and name, hides every state-specific view; subclasses show their own.
    open fun bind(item: T) {
        with(itemView) {
            findViewById<AppCompatImageView>(R.id.ivFolderContentIcon).setImageResource(item.icResIs)
            findViewById<MaterialTextView>(R.id.tvContentName).text = item.fileName
            findViewById<ImageView>(R.id.ivDone).show(false)
            findViewById<ProgressBar>(R.id.progressBar).show(false)
            findViewById<MaterialButton>(R.id.bCancel).show(false)
            findViewById<MaterialButton>(R.id.bReload).show(false)
            findViewById<MaterialTextView>(R.id.tvDescr).show(false)
        }
    }
}
