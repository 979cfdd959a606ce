/*
 * Shows upload and download entries in a RecyclerView, with a distinct view holder for each model
 * class. For each row, getItemViewType maps the model's class in loads to a private constant,
 * onCreateViewHolder builds the matching holder, and onBindViewHolder passes it the model at that
 * position. Each holder gets this adapter as its LoadsItemActionListener, so taps return here with
 * an adapter position. The adapter looks up the model at that position in loads and forwards its
 * loadId, or the model itself, to the LoadActions supplied at construction.
 */
package app.loads.ui

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import cloud.elnovik.treasure.R
import cloud.elnovik.treasure.domain.model.load.BaseLoadItemModel
import cloud.elnovik.treasure.domain.model.load.DownloadCompletedItemModel
import cloud.elnovik.treasure.domain.model.load.DownloadErrorItemModel
import cloud.elnovik.treasure.domain.model.load.DownloadErrorNoReloadItemModel
import cloud.elnovik.treasure.domain.model.load.DownloadInProgressItemModel
import cloud.elnovik.treasure.domain.model.load.DownloadQueueItemModel
import cloud.elnovik.treasure.domain.model.load.DownloadVersionErrorNoReloadItemModel
import cloud.elnovik.treasure.domain.model.load.UploadCompletedItemModel
import cloud.elnovik.treasure.domain.model.load.UploadErrorItemModel
import cloud.elnovik.treasure.domain.model.load.UploadErrorNoReloadItemModel
import cloud.elnovik.treasure.domain.model.load.UploadInProgressItemModel
import cloud.elnovik.treasure.domain.model.load.UploadQueueItemModel

import app.ui.load.item.DownloadCompletedViewHolder
import app.ui.load.item.DownloadErrorNoReloadViewHolder
import app.ui.load.item.DownloadErrorViewHolder
import app.ui.load.item.DownloadInProgressViewHolder
import app.ui.load.item.DownloadQueueViewHolder
import app.ui.load.item.DownloadVersionErrorNoReloadViewHolder
import app.ui.load.item.LoadItemViewHolder
import app.ui.load.item.LoadsItemActionListener
import app.ui.load.item.UploadCompletedViewHolder
import app.ui.load.item.UploadErrorNoReloadViewHolder
import app.ui.load.item.UploadErrorViewHolder
import app.ui.load.item.UploadInProgressViewHolder
import app.ui.load.item.UploadQueueViewHolder

class LoadsAdapter(
    context: Context, val actions: LoadActions
) : RecyclerView.Adapter<RecyclerView.ViewHolder>(), LoadsItemActionListener {

    /**
     * The shared list that every lookup here reads. Callers change it directly, and nothing here
     * notifies the RecyclerView of those changes except the fallback notifyDataSetChanged calls,
     * so callers must notify after editing it, for example with LoadsDiffCallback.
     */
    val loads = ArrayList<BaseLoadItemModel>()
    /**
     * Created once from the constructor context and reused for every holder's inflation.
     */
    val inflater: LayoutInflater = LayoutInflater.from(context)

    // A position of -1 means the holder is no longer bound; refresh the whole list instead
    override fun onDownloadCancel(position: Int) {
        // -1 is RecyclerView.NO_POSITION. Without this early return, loads[-1] would throw
        // IndexOutOfBoundsException. The same guard is repeated in each positional callback below.
        if (position == -1) return notifyDataSetChanged()
        actions.onCancelLoad(loads[position].loadId)
    }

    override fun onDownloadCompleted(position: Int) {
        if (position == -1) return notifyDataSetChanged()
        // The model at this position must be a DownloadCompletedItemModel, or the cast throws
        // ClassCastException.
        actions.onOpenCompletedLoad(loads[position] as DownloadCompletedItemModel)
    }

    override fun onDownloadRetry(position: Int) {
        if (position == -1) return notifyDataSetChanged()
        actions.onRetryLoad(loads[position].loadId)
    }

    override fun onUploadCancel(position: Int) {
        if (position == -1) return notifyDataSetChanged()
        // Cancelling an upload maps to deleting the load, whereas cancelling a download maps to
        // onCancelLoad.
        actions.onDeleteLoad(loads[position].loadId)
    }

    override fun onUploadRetry(position: Int) {
        if (position == -1) return notifyDataSetChanged()
        // Retrying an upload goes through onResumeLoad, whereas retrying a download goes through
        // onRetryLoad.
        actions.onResumeLoad(loads[position].loadId)
    }

    override fun onUploadCompleted(position: Int) {
        // The position is never read, so this needs no -1 guard and always goes to
        // onClearCompleted.
        actions.onClearCompleted()
    }

    override fun getItemCount(): Int = loads.size

    /**
     * Kotlin's when takes the first matching is-branch, so if one model class extends another, the
     * branch order decides its type. Any other subclass gets -1, which onCreateViewHolder rejects
     * with IllegalArgumentException. Every model added to loads must therefore be one of these
     * eleven classes.
     */
    override fun getItemViewType(position: Int): Int = when (loads[position]) {
        is DownloadQueueItemModel -> ITEM_TYPE_DOWNLOAD_QUEUE
        is DownloadInProgressItemModel -> ITEM_TYPE_DOWNLOAD_IN_PROGRESS
        is DownloadCompletedItemModel -> ITEM_TYPE_DOWNLOAD_COMPLETED
        is DownloadErrorItemModel -> ITEM_TYPE_DOWNLOAD_ERROR
        is DownloadErrorNoReloadItemModel -> ITEM_TYPE_DOWNLOAD_ERROR_NO_RELOAD
        is UploadQueueItemModel -> ITEM_TYPE_UPLOAD_QUEUE
        is UploadInProgressItemModel -> ITEM_TYPE_UPLOAD_IN_PROGRESS
        is UploadCompletedItemModel -> ITEM_TYPE_UPLOAD_COMPLETED
        is UploadErrorItemModel -> ITEM_TYPE_UPLOAD_ERROR
        is UploadErrorNoReloadItemModel -> ITEM_TYPE_UPLOAD_ERROR_NO_RELOAD
        is DownloadVersionErrorNoReloadItemModel -> ITEM_TYPE_DOWNLOAD_VERSION_ERROR_NO_RELOAD
        else -> -1
    }

    /**
     * Generic type arguments are erased at runtime, so this cast only checks that the holder is a
     * LoadItemViewHolder. A holder receives the right model class only because getItemViewType and
     * onCreateViewHolder are kept paired.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        (holder as LoadItemViewHolder<BaseLoadItemModel>).bind(item = loads[position])
    }

    /**
     * Every branch inflates the same R.layout.item_load with attachToRoot false, because
     * RecyclerView attaches the view itself. Only the holder class differs between branches.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder = when (viewType) {
        ITEM_TYPE_DOWNLOAD_QUEUE -> {
            DownloadQueueViewHolder(
                itemView = inflater.inflate(R.layout.item_load, parent, false),
                onLoadsItemAction = this
            )
        }
        ITEM_TYPE_DOWNLOAD_IN_PROGRESS -> {
            DownloadInProgressViewHolder(
                itemView = inflater.inflate(R.layout.item_load, parent, false),
                onLoadsItemAction = this
            )
        }
        ITEM_TYPE_DOWNLOAD_COMPLETED -> {
            DownloadCompletedViewHolder(
                itemView = inflater.inflate(R.layout.item_load, parent, false),
                onLoadsItemAction = this
            )
        }
        ITEM_TYPE_DOWNLOAD_ERROR -> {
            DownloadErrorViewHolder(
                itemView = inflater.inflate(R.layout.item_load, parent, false),
                onLoadsItemAction = this
            )
        }
        ITEM_TYPE_DOWNLOAD_ERROR_NO_RELOAD -> {
            DownloadErrorNoReloadViewHolder(
                itemView = inflater.inflate(R.layout.item_load, parent, false),
                onLoadsItemAction = this
            )
        }
        ITEM_TYPE_UPLOAD_QUEUE -> {
            UploadQueueViewHolder(
                itemView = inflater.inflate(R.layout.item_load, parent, false),
                onLoadsItemAction = this
            )
        }
        ITEM_TYPE_UPLOAD_IN_PROGRESS -> {
            UploadInProgressViewHolder(
                itemView = inflater.inflate(R.layout.item_load, parent, false),
                onLoadsItemAction = this
            )
        }
        ITEM_TYPE_UPLOAD_COMPLETED -> {
            UploadCompletedViewHolder(
                itemView = inflater.inflate(R.layout.item_load, parent, false),
                onLoadsItemAction = this
            )
        }
        ITEM_TYPE_UPLOAD_ERROR -> {
            UploadErrorViewHolder(
                itemView = inflater.inflate(R.layout.item_load, parent, false),
                onLoadsItemAction = this
            )
        }
        ITEM_TYPE_UPLOAD_ERROR_NO_RELOAD -> {
            UploadErrorNoReloadViewHolder(
                itemView = inflater.inflate(R.layout.item_load, parent, false),
                onLoadsItemAction = this
            )
        }
        ITEM_TYPE_DOWNLOAD_VERSION_ERROR_NO_RELOAD -> {
            DownloadVersionErrorNoReloadViewHolder(
                itemView = inflater.inflate(R.layout.item_load, parent, false),
                onLoadsItemAction = this
            )
        }
        else -> throw IllegalArgumentException("unknown view type $viewType")
    }

    /**
     * The values must stay distinct and must not be -1, which getItemViewType uses for unknown
     * models.
     */
    companion object {
        private const val ITEM_TYPE_DOWNLOAD_QUEUE = 101
        private const val ITEM_TYPE_DOWNLOAD_IN_PROGRESS = 102
        private const val ITEM_TYPE_DOWNLOAD_COMPLETED = 103
        private const val ITEM_TYPE_DOWNLOAD_ERROR = 104
        private const val ITEM_TYPE_DOWNLOAD_ERROR_NO_RELOAD = 105
        private const val ITEM_TYPE_UPLOAD_QUEUE = 106
        private const val ITEM_TYPE_UPLOAD_IN_PROGRESS = 107
        private const val ITEM_TYPE_UPLOAD_COMPLETED = 108
        private const val ITEM_TYPE_UPLOAD_ERROR = 109
        private const val ITEM_TYPE_UPLOAD_ERROR_NO_RELOAD = 110
        private const val ITEM_TYPE_DOWNLOAD_VERSION_ERROR_NO_RELOAD = 111
    }

}
