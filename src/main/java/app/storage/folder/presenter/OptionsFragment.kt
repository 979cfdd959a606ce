package app.storage.folder.presenter

import android.os.Bundle
import android.view.View
import androidx.paging.LoadState
import androidx.paging.PagingData
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.signin.presenter.BaseFragment
import app.storage.folder.adapter.FolderActionListener
import app.storage.folder.adapter.FolderListAdapter
import cloud.elnovik.treasure.R
import cloud.elnovik.treasure.domain.model.storage.folder.item.BaseFolderContentItemModel

/**
 * Base of the folder-list screens (recent, favourites, shared, search results): holds the list
 * adapter in the layout's rvFiles, takes the adapter's events and shows what the folder presenter
 * sends through OptionsView. Each screen gives its layout, presenter and empty state.
 */
abstract class OptionsFragment : BaseFragment(), OptionsView, FolderActionListener, View.OnClickListener {

    val folderAdapter: FolderListAdapter by lazy { FolderListAdapter(requireContext(), this, null) }

    abstract fun setEmptyView(isVisible: Boolean)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<RecyclerView>(R.id.rvFiles)?.apply {
            layoutManager = LinearLayoutManager(context)
            adapter = folderAdapter
        }
        // The empty state follows each finished load.
        folderAdapter.addLoadStateListener { state ->
            if (state.refresh is LoadState.NotLoading) setEmptyView(folderAdapter.itemCount == 0)
        }
    }

    override fun submitList(items: PagingData<BaseFolderContentItemModel>) {
        folderAdapter.submitData(viewLifecycleOwner.lifecycle, items)
    }

    override fun hideEmptyState() = setEmptyView(false)

    override fun refreshFolder() = folderAdapter.refresh()

    override fun onTrashCleared() = folderAdapter.refresh()

    override fun notifyItemsChanged(changed: ArrayList<BaseFolderContentItemModel>) = folderAdapter.notifyDataSetChanged()

    override fun restoreScrollPosition(position: Int, top: Int) {
        (view?.findViewById<RecyclerView>(R.id.rvFiles)?.layoutManager as? LinearLayoutManager)
            ?.scrollToPositionWithOffset(position, top)
    }

    override fun showErrorMessage(message: String) = showMessage(message)

    override fun showCopyStatus(msg: Int) = showMessage(msg)
}
