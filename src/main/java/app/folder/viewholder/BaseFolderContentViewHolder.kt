/*
 * Base RecyclerView row holder for folder content. bind stores the item and both mode flags,
 * writes the name and the checkbox's checked state, then calls the overridable bindImage, which
 * shows either the item's big stub image (thumbnail mode) or its small icon. File subclasses can
 * call loadThumbnail instead: it shows the stub, and the padlock if enabled, while Picasso fetches
 * the picture. Options button taps go to the listener by position, and subclasses that override
 * onClick fall back here for that button.
 */
package app.folder.viewholder

import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import androidx.recyclerview.widget.RecyclerView
import app.media.BitmapBorderTransformation
import app.media.ThumbnailData
import app.signin.presenter.BaseView.Companion.setVisible
import cloud.elnovik.treasure.App
import cloud.elnovik.treasure.R
import cloud.elnovik.treasure.domain.model.storage.folder.item.BaseFolderContentItemModel
import cloud.elnovik.treasure.domain.model.storage.storage.BaseStorageModel
import cloud.elnovik.treasure.ui.view.CheckableImageView
import com.google.android.material.button.MaterialButton
import com.google.android.material.textview.MaterialTextView
import com.squareup.picasso.Callback

abstract class BaseFolderContentViewHolder<T : BaseFolderContentItemModel> constructor(
    view: View,
    protected val listener: ItemEventListener,
    protected val thumbnailData: ThumbnailData,
    protected val storageModel: BaseStorageModel?
) : RecyclerView.ViewHolder(view), View.OnClickListener {
    /**
     * Rewritten on every bind, so subclasses reading these flags in onClick or bindImage see the
     * last bound item's modes.
     */
    protected var selectionMode: Boolean = false
    protected var thumbnailMode: Boolean = false
    protected var currentItem: T? = null
    /**
     * Read by loadThumbnail to decide whether the padlock shows while a thumbnail loads; it stays
     * true unless a subclass changes it first.
     */
    protected var padlockVisible: Boolean = true

    private val bMore: MaterialButton = view.findViewById(R.id.bOptions)

    init {
        bMore.setOnClickListener(this)
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.bOptions -> {
                // adapterPosition is passed as is, so the listener receives
                // RecyclerView.NO_POSITION if the holder has no settled position at tap time.
                listener.onOptionsClick(adapterPosition)
            }
        }
    }

    open fun bind(
        item: T,
        selectionMode: Boolean,
        thumbnailMode: Boolean,
        checked: Boolean
    ) {
        currentItem = item
        this.selectionMode = selectionMode
        // This must be stored before bindImage runs, because bindImage overrides branch on
        // thumbnailMode.
        this.thumbnailMode = thumbnailMode
        val name: MaterialTextView = itemView.findViewById(R.id.tvContentName)
        name.text = item.name
        val cb: CheckableImageView = itemView.findViewById(R.id.cbSelection)
        // Only the checked state is set here; each subclass decides whether the checkbox is
        // visible.
        cb.isChecked = checked
        bindImage(item)
    }

    protected fun loadThumbnail(url: String, item: T) {
        itemView.findViewById<AppCompatImageView>(R.id.ivPadlock).setVisible(padlockVisible)
        itemView.findViewById<AppCompatImageView>(R.id.ivFolderContentStub).setVisible(true)
        itemView.findViewById<AppCompatImageView>(R.id.ivFolderContentStub)
            .setImageResource(item.bigImageRes)
        val rb = App.instance.picasso.load(url)
        rb.noFade()
        rb.fit()
        rb.transform(BitmapBorderTransformation(thumbnailData))
        rb.into(
            itemView.findViewById<AppCompatImageView>(R.id.ivFolderContentIcon),
            object : Callback {
                // Hiding the stub and padlock reveals the loaded picture in the icon view. On
                // error nothing changes, so the stub stays visible.
                override fun onSuccess() {
                    itemView.findViewById<AppCompatImageView>(R.id.ivPadlock).setVisible(false)
                    itemView.findViewById<AppCompatImageView>(R.id.ivFolderContentStub)
                        .setVisible(false)
                }

                override fun onError(e: Exception?) {
                }
            }
        )
    }

    open fun bindImage(
        item: T
    ) {
        if (thumbnailMode) {
            itemView.findViewById<AppCompatImageView>(R.id.ivPadlock).setVisible(false)
            itemView.findViewById<AppCompatImageView>(R.id.ivFolderContentStub).setVisible(true)
            itemView.findViewById<AppCompatImageView>(R.id.ivFolderContentStub)
                .setImageResource(item.bigImageRes)
        } else {
            itemView.findViewById<AppCompatImageView>(R.id.ivFolderContentIcon)
                .setImageResource(item.imageRes)
        }
    }
}
