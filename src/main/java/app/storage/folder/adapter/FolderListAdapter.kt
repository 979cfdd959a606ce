/*
 * Binds paged folder-content models to view holders, picking a holder class by model type and a
 * list or grid row layout by view mode. Holders report taps through the item listener interfaces
 * this adapter implements. The adapter turns positions into models and either opens them through
 * FolderActionListener or toggles them in selectedItems. Every bind passes the selection flags to
 * the row, and each selection change ends in notifySelectionChanged so the listener sees the
 * current state.
 */
package app.storage.folder.adapter

import android.content.Context
import android.graphics.BitmapFactory
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.paging.PagingDataAdapter
import androidx.recyclerview.widget.RecyclerView
import cloud.elnovik.treasure.App
import cloud.elnovik.treasure.R
import cloud.elnovik.treasure.domain.model.storage.folder.item.BaseFileItemModel
import cloud.elnovik.treasure.domain.model.storage.folder.item.BaseFolderContentItemModel
import cloud.elnovik.treasure.domain.model.storage.folder.item.ExtStorageSecuredFileItemModel
import cloud.elnovik.treasure.domain.model.storage.folder.item.ExtStorageUnsecuredFileItemModel
import cloud.elnovik.treasure.domain.model.storage.folder.item.FolderItemModel
import cloud.elnovik.treasure.domain.model.storage.folder.item.SearchFolderItemModel
import cloud.elnovik.treasure.domain.model.storage.folder.item.SharedFileItemModel
import cloud.elnovik.treasure.domain.model.storage.folder.item.TrashFileItemModel
import cloud.elnovik.treasure.domain.model.storage.folder.item.TrashFolderItemModel
import cloud.elnovik.treasure.domain.model.storage.folder.item.TreasureFileItemModel
import cloud.elnovik.treasure.domain.model.storage.search.SearchFileItemModel
import cloud.elnovik.treasure.domain.model.storage.storage.BaseStorageModel
import app.folder.viewholder.BaseFolderContentViewHolder
import app.folder.viewholder.FolderViewHolder
import app.folder.viewholder.ItemEventListener
import app.folder.viewholder.SearchFileViewHolder
import app.folder.viewholder.SearchFolderViewHolder
import app.folder.viewholder.SecuredFileViewHolder
import app.folder.viewholder.SharedFileViewHolder
import app.folder.viewholder.TrashFileViewHolder
import app.folder.viewholder.TrashFolderViewHolder
import app.folder.viewholder.TreasureFileItemHolder
import app.folder.viewholder.TreasureFileItemListener
import app.folder.viewholder.UnsecuredFileViewHolder
import app.media.ThumbnailData

/**
 * storage is passed only to TreasureFileItemHolder.
 */
class FolderListAdapter(private val context: Context, private val listener: FolderActionListener, private val storage: BaseStorageModel?)
    : PagingDataAdapter<BaseFolderContentItemModel, RecyclerView.ViewHolder>(FolderDiffUtil.DIFF_CALLBACK),
    ItemEventListener, TreasureFileItemListener {

    // 1 is the grid layout, anything else the list layout
    private var viewMode = 0
    /**
     * When true, taps toggle selection instead of opening, and every row is bound with this flag.
     */
    private var selectionMode = false
    /**
     * Kept equal to viewMode == 1 by setViewMode and passed to each bind.
     */
    private var isGrid = false
    /**
     * Membership uses equals (contains and remove), and this same list object is handed to the
     * listener.
     */
    private val selectedItems = arrayListOf<BaseFolderContentItemModel>()
    /**
     * Built once in init and shared by every holder this adapter creates.
     */
    private var thumbnailStyle: ThumbnailData

    init {
        val borderWidth = App.instance.resources.getDimensionPixelSize(R.dimen.thumbnail_border_width)
        val borderOutWidth = App.instance.resources.getDimensionPixelSize(R.dimen.thumbnail_border_out_width)
        val radius = App.instance.resources.getDimensionPixelSize(R.dimen.thumbnail_border_radius)
        val white = App.instance.getColor(R.color.white_FF)
        val grey = App.instance.getColor(R.color.grey_e6e)
        val padding = App.instance.resources.getDimensionPixelSize(R.dimen.thumbnail_padding)
        val iconSize = App.instance.resources.getDimensionPixelSize(R.dimen.thumbnail_padlock_size)
        // The padlock bitmap is decoded once here rather than per row.
        val padlock = BitmapFactory.decodeResource(App.instance.resources, R.drawable.ic_file_padlock)
        thumbnailStyle = ThumbnailData(borderWidth, borderOutWidth, radius, white, grey, padding, iconSize, padlock)
    }

    /**
     * Forwarded only when the listener also implements TreasureFileItemListener; otherwise the tap
     * is dropped.
     */
    override fun onShareClick(item: TreasureFileItemModel, v: View) {
        if (listener is TreasureFileItemListener) {
            listener.onShareClick(item, v)
        }
    }

    /**
     * NO_POSITION means the holder has no current item, so the adapter only redraws everything.
     * The first long press turns on selection mode and rebinds all rows so they all show selection
     * state.
     */
    override fun onItemLongClick(position: Int) {
        if (position == RecyclerView.NO_POSITION) {
            notifyDataSetChanged()
            return
        }

        toggleSelection(position)
        // Rebinds just the toggled row.
        notifyItemRangeChanged(position, 1, null)

        if (!selectionMode) {
            selectionMode = true
            notifyDataSetChanged()
        }
        notifySelectionChanged()
    }

    override fun onPublicShareClick(item: TreasureFileItemModel, v: View) {
        if (listener is TreasureFileItemListener) {
            listener.onPublicShareClick(item, v)
        }
    }

    /**
     * Outside selection mode the item must be a loaded file; anything else makes the cast throw.
     * The file is opened together with the currently loaded items from getItems.
     */
    override fun onItemClick(position: Int) {
        if (position == RecyclerView.NO_POSITION) {
            notifyDataSetChanged()
            return
        }

        if (selectionMode) {
            toggleSelection(position)
            notifyItemRangeChanged(position, 1, null)
            notifySelectionChanged()
        } else {
            listener.onFileOpen(getItem(position) as BaseFileItemModel, getItems())
        }
    }

    override fun onFolderClick(position: Int) {
        if (position == RecyclerView.NO_POSITION) {
            notifyDataSetChanged()
            return
        }
        // The item must be a loaded FolderItemModel for this cast to succeed.
        listener.onFolderOpen(getItem(position) as FolderItemModel)
    }

    override fun onOptionsClick(position: Int) {
        if (position == RecyclerView.NO_POSITION) {
            notifyDataSetChanged()
            return
        }

        // A null (not yet loaded) item is ignored.
        getItem(position)?.apply {
            listener.onShareRequested(this)
        }
    }

    /**
     * The first matching branch wins, so if a listed type extends another, its place here decides.
     * Null placeholders and unlisted types get 4, which onCreateViewHolder maps to
     * TrashFolderViewHolder. Example: SharedFileItemModel gives 7 and SharedFileViewHolder.
     */
    override fun getItemViewType(position: Int): Int = when (getItem(position)) {
        is FolderItemModel -> 1
        is TreasureFileItemModel -> 5
        is ExtStorageSecuredFileItemModel -> 6
        is SharedFileItemModel -> 7
        is ExtStorageUnsecuredFileItemModel -> 2
        is TrashFileItemModel -> 8
        is SearchFileItemModel -> 3
        is SearchFolderItemModel -> 9
        else -> 4
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // Unchecked cast: every holder made in onCreateViewHolder must extend
        // BaseFolderContentViewHolder.
        val viewHolder = holder as BaseFolderContentViewHolder<BaseFolderContentItemModel>
        // A null placeholder leaves the holder showing whatever it last bound.
        getItem(position)?.apply {
            viewHolder.bind(this, selectionMode, isGrid, selectedItems.contains(this))
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // The layout is chosen from viewMode when the holder is created, independent of the view
        // type.
        val view = with(LayoutInflater.from(context)) {
            if (viewMode == 1) {
                this.inflate(R.layout.item_storage_file_grid, parent, false)
            } else {
                this.inflate(R.layout.item_storage_file_list, parent, false)
            }
        }

        return when (viewType) {
            1 -> FolderViewHolder(view, this, thumbnailStyle)
            2 -> UnsecuredFileViewHolder(view, this, thumbnailStyle)
            3 -> SearchFileViewHolder(view, this, thumbnailStyle)
            5 -> TreasureFileItemHolder(view, this, thumbnailStyle, storage)
            6 -> SecuredFileViewHolder(view, this, thumbnailStyle)
            7 -> SharedFileViewHolder(view, this, thumbnailStyle)
            8 -> TrashFileViewHolder(view, this, thumbnailStyle)
            9 -> SearchFolderViewHolder(view, this, thumbnailStyle)
            else -> TrashFolderViewHolder(view, this, thumbnailStyle)
        }
    }

    /**
     * Removes the item if an equal one is already selected and adds it otherwise; the item at the
     * position must be loaded.
     */
    private fun toggleSelection(position: Int) {
        (getItem(position) as BaseFolderContentItemModel).apply {
            if (selectedItems.contains(getItem(position))) selectedItems.remove(this)
            else selectedItems.add(this)
        }
    }

    /**
     * Copies the loaded items in order, skipping null placeholders; PagingDataAdapter.getItem also
     * reports each access to Paging, which may trigger loads.
     */
    fun getItems(): List<BaseFolderContentItemModel> {
        val items = arrayListOf<BaseFolderContentItemModel>()
        for (i in 0 until itemCount) {
            getItem(i)?.apply { items.add(this) }
        }
        return items
    }

    /**
     * Every selected item must be a file; a folder in selectedItems makes the cast throw.
     */
    fun getSelectedFiles(): List<BaseFileItemModel> {
        return selectedItems.map {
            it as BaseFileItemModel
        }
    }

    /**
     * Returns true only if selection mode was on and has now been left, with the selection
     * cleared.
     */
    fun exitSelectionMode(): Boolean {
        if (selectionMode) {
            selectionMode = false
            selectedItems.clear()
            notifySelectionChanged()
            notifyDataSetChanged()
            return true
        }
        return false
    }

    /**
     * The all-selected flag compares counts rather than membership. Example: 3 files and 2 folders
     * loaded with 3 items selected gives 3 <= 3, so true.
     */
    fun notifySelectionChanged() {
        if (!selectionMode) {
            listener.onSelectionChanged(null, false, listOf())
        } else {
            // Don't count the Folders if they exist in the entire list
            val selectableFiles = getItems().filter { it !is FolderItemModel && it !is TrashFolderItemModel }
            listener.onSelectionChanged( selectedItems.size > 0,
                    selectableFiles.size <= selectedItems.size,
                    selectedItems)
        }
    }

    /**
     * true adds each loaded non-folder item not already selected and keeps earlier picks; false
     * clears the selection. Selection mode is left unchanged, so while it is off the listener
     * still receives null.
     */
    fun selectAll(selected: Boolean) {
        if (selected) {
            getItems().filter {
                it !is FolderItemModel && it !is TrashFolderItemModel
            }.apply {
                forEach { item ->
                    if (!selectedItems.contains(item)) selectedItems.add(item)
                }
            }
        } else {
            selectedItems.clear()
        }
        notifyDataSetChanged()
        notifySelectionChanged()
    }

    /**
     * Turning the mode off clears the selection; turning it on keeps any earlier selection.
     */
    fun setSelectionMode(mode: Boolean) {
        selectionMode = mode
        if (!mode) selectedItems.clear()
        notifyDataSetChanged()
        notifySelectionChanged()
    }

    /**
     * No notify here: holders already created keep their layout and pick up isGrid only on their
     * next bind.
     */
    fun setViewMode(mode: Int) {
        viewMode = mode
        isGrid = mode == 1
    }
}
