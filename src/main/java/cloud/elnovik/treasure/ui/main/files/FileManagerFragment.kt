package cloud.elnovik.treasure.ui.main.files

import android.os.Bundle
import android.view.View
import androidx.constraintlayout.widget.Group
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import app.folder.action.FileManagerFragmentArgs
import app.folder.action.FileManagerPresenter
import app.folder.action.FolderActionView
import app.folder.action.FragmentArgumentsProvider
import app.signin.presenter.BasePresenter
import app.signin.presenter.BaseView.Companion.setVisible
import app.storage.folder.presenter.OptionsFragment
import app.ui.navigation.adapter.NavigationAdapter
import app.ui.navigation.adapter.NavigationItemListener
import cloud.elnovik.treasure.R
import cloud.elnovik.treasure.domain.model.storage.folder.item.FolderItemModel
import cloud.elnovik.treasure.domain.model.storage.search.adapter.SortItemModel
import cloud.elnovik.treasure.domain.model.storage.storage.NavigationItem
import cloud.elnovik.treasure.domain.model.storage.storage.ProviderStorageModel
import cloud.elnovik.treasure.ui.view.CheckableImageView
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.google.android.material.textview.MaterialTextView

/**
 * The folders of one storage: the path from the root on top (each step opens that folder), the
 * current folder's items below. It opens at the storage's root, at a given path, or at the folder
 * that holds a search hit (StorageActivity's FileManagerFragmentArgs).
 */
class FileManagerFragment : OptionsFragment(), FolderActionView, NavigationItemListener,
    SwipeRefreshLayout.OnRefreshListener {

    private val fileManagerPresenter get() = presenter as FileManagerPresenter

    private val navigationAdapter by lazy { NavigationAdapter(requireContext(), this) }

    override fun createPresenter(): BasePresenter = FileManagerPresenter()

    override fun getLayoutId(): Int = R.layout.fragment_file_manager

    override fun readArguments(args: Bundle?) {
        val fileArgs = FileManagerFragmentArgs.fromBundle(FragmentArgumentsProvider(this)())
        val storage = fileArgs.baseStorage as ProviderStorageModel
        fileManagerPresenter.baseStorageModel = storage
        val searchItem = fileArgs.searchItem
        if (searchItem != null) {
            fileManagerPresenter.loadFileParents(storage.uuid, searchItem.uuid)
        } else {
            fileManagerPresenter.pushFolder(NavigationItem(storage.rootUuid, getString(R.string.root)))
            fileArgs.navigatePath?.navigationList?.forEach { fileManagerPresenter.pushFolder(it) }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<RecyclerView>(R.id.rvNavigation).apply {
            layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
            adapter = navigationAdapter
        }
        view.findViewById<SwipeRefreshLayout>(R.id.swipeRefreshFiles).setOnRefreshListener(this)
        listOf(R.id.tvSortCriterion, R.id.fabLoad, R.id.fabFilesOptions, R.id.cbSelection, R.id.civMultipleSeletion,
            R.id.civGrid)
            .forEach { view.findViewById<View>(it).setOnClickListener(this) }
        fileManagerPresenter.observeStorageUpdates()
    }

    override fun onClick(view: View) {
        super.onClick(view)
        when (view.id) {
            R.id.civGrid -> fileManagerPresenter.toggleGridMode()
            R.id.tvSortCriterion -> fileManagerPresenter.showSortOptions()
            R.id.fabFilesOptions -> fileManagerPresenter.showItems(folderAdapter.getSelectedFiles())
            R.id.civMultipleSeletion -> (view as CheckableImageView).let {
                it.toggle()
                folderAdapter.setSelectionMode(it.isChecked)
            }
            R.id.cbSelection -> (view as CheckableImageView).let {
                it.toggle()
                folderAdapter.selectAll(it.isChecked)
            }
        }
    }

    // A folder opens inside this screen: it becomes the last step of the path.
    override fun onFolderOpen(folder: FolderItemModel) {
        fileManagerPresenter.pushFolder(NavigationItem(folder.uuid, folder.name))
        fileManagerPresenter.loadFolder()
    }

    // A step of the path opens that folder: the steps after it are dropped.
    override fun onNavigationItemClick(item: NavigationItem) {
        while (fileManagerPresenter.folderStack.last != item) fileManagerPresenter.folderStack.removeLast()
        fileManagerPresenter.loadFolder()
    }

    override fun onRefresh() {
        folderAdapter.exitSelectionMode()
        fileManagerPresenter.loadFolder()
    }

    override fun showNavigationItems(items: List<NavigationItem>) {
        navigationAdapter.navigationItems = items.toMutableList()
        navigationAdapter.notifyDataSetChanged()
        requireView().findViewById<RecyclerView>(R.id.rvNavigation).scrollToPosition(items.size - 1)
    }

    override fun setEmptyView(isVisible: Boolean) = requireView().findViewById<Group>(R.id.gEmpty).setVisible(isVisible)

    override fun setLoading(loading: Boolean) {
        view?.findViewById<SwipeRefreshLayout>(R.id.swipeRefreshFiles)?.isEnabled = loading
    }

    // True once the folder's list has come (the presenter's last step of a load).
    override fun setRefreshing(value: Boolean) {
        view?.findViewById<SwipeRefreshLayout>(R.id.swipeRefreshFiles)?.isRefreshing = !value
    }

    override fun onReloaded() = setRefreshing(true)

    override fun showErrorMessage(messageId: Int) = showMessage(messageId)

    override fun dismissDialog2() = dismissDialog()

    override fun setSelectionMode(value: Boolean) = folderAdapter.setSelectionMode(value)

    // The options of the selected files are offered only while the folder can be changed.
    override fun setEditable(value: Boolean) =
        requireView().findViewById<FloatingActionButton>(R.id.fabFilesOptions).setVisible(value)

    // The search hit this screen was opened for is not opened again.
    override fun clearSearch() {
        arguments?.remove("searchItem")
    }

    // The loading screen of the host goes once the folder is shown.
    override fun closeScreen() = hideLoading()

    override fun selectSortItem(sortItem: SortItemModel) {
        requireView().findViewById<MaterialTextView>(R.id.tvSortCriterion).text = sortItem.title
    }
}
