/*
 * Base view holder for a folder-content row with a name, an icon and a clear button. Clear taps go
 * to a ClearListener with the row's position. Subclasses extend bind and call super first for the
 * shared views.
 */
package app.storage.folder.holder

import android.view.View
import android.widget.ImageView
import androidx.appcompat.widget.AppCompatImageView
import androidx.recyclerview.widget.RecyclerView
import cloud.elnovik.treasure.R
import cloud.elnovik.treasure.domain.model.storage.folder.item.BaseFolderContentItemModel
import com.google.android.material.textview.MaterialTextView

open class FolderContentHolder<T: BaseFolderContentItemModel>(view: View, private val listener: ClearListener): RecyclerView.ViewHolder(view), View.OnClickListener {

    init {
        // Every layout used with this holder must contain bClear, or this lookup fails.
        val bClear = itemView.findViewById<ImageView>(R.id.bClear)
        bClear.setOnClickListener(this)
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.bClear -> {
                // bindingAdapterPosition can be RecyclerView.NO_POSITION if the holder is no
                // longer bound; it is passed on unchanged.
                listener.onClear(bindingAdapterPosition)
            }
        }
    }

    open fun bind(item: T) {
        itemView.findViewById<MaterialTextView>(R.id.tvContentName).apply {
            text = item.name
        }
        itemView.findViewById<AppCompatImageView>(R.id.ivFolderContentIcon).apply {
            setImageResource(item.imageRes)
        }
    }
}
