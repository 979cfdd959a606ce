/*
 * Keeps the state of a folder-picker tree and turns loaded storage data into tree nodes for its
 * view. StoragesCallback records the storages and gives the view one top-level node per provider
 * storage under rootNode. FolderListCallback merges each folder listing into folderItems, unique
 * by uuid. It adds the listing's folders under currentNode, or rootNode when none is current, and
 * expands that node. buildNavigation reads both storages and folderItems, so it can trace a path
 * only after the storages and every folder along it have loaded.
 */
package folderpicker

import app.files.usecase.GetStorageUseCase
import app.files.usecase.StorageRepositoryHolder2
import cloud.elnovik.treasure.utils.sort.SortFactory
import app.signin.presenter.SignInPresenter
import app.storage.api.StorageRepository
import app.storage.api.StorageService
import app.storage.folder.SyncFolderContentUseCase
import app.task.error.MaybeErrorObserver
import app.tree.TreeNodeData
import cloud.elnovik.treasure.App
import cloud.elnovik.treasure.R
import cloud.elnovik.treasure.domain.model.storage.folder.item.BaseFolderContentItemModel
import cloud.elnovik.treasure.domain.model.storage.folder.item.FolderItemModel
import cloud.elnovik.treasure.domain.model.storage.search.adapter.BaseSortFilterItemModel
import cloud.elnovik.treasure.domain.model.storage.storage.NavigationItem
import cloud.elnovik.treasure.domain.model.storage.storage.ProviderStorageModel
import cloud.elnovik.treasure.domain.model.storage.storage.StoragesModel
import com.unnamed.b.atv.model.TreeNode

class FolderPickerPresenter : SignInPresenter<FolderPickerView>() {
    var provider: ProviderStorageModel? = null
    var currentNode: TreeNode? = null
    var selectedNode: TreeNode? = null
    /**
     * Created once per presenter and handed to initTree, so storage nodes and later folder nodes
     * hang from the same root.
     */
    var rootNode: TreeNode = TreeNode.root()
    var defaultTitleRes = R.string.ok
    var storages: StoragesModel? = null

    var query: String? = null

    /**
     * TitleAction picks the move label only when currentSortMode equals this.
     */
    val defaultSortMode = 1

    /**
     * Matched as a substring of extFolderId; matching folders stay in folderItems but get no tree
     * node.
     */
    private val sharedExtFolderId = "sharedWithMe"

    private val storageRepository: StorageService by lazy { StorageRepository(App.instance.dataManager) }

    /**
     * Grows with every folder listing; buildNavigation looks parents up in it.
     */
    val folderItems = java.util.ArrayList<BaseFolderContentItemModel>()
    /**
     * buildNavigation appends to this, nearest parent first; NavigationAction hands it to the
     * view.
     */
    val navigationItems = java.util.ArrayList<NavigationItem>()
    val getFolderTreeItemsUseCase: SyncFolderContentUseCase by lazy { SyncFolderContentUseCase(storageRepository) }

    /**
     * Starts at 0, not defaultSortMode, so TitleAction shows the copy label until this is set to
     * 1.
     */
    var currentSortMode: Int = 0
    init {
        tag = "FolderPickerPresenter"
    }

    var sortFilters: MutableList<BaseSortFilterItemModel> = ArrayList()

    val sortFactory: SortFactory by lazy {
        SortFactory()
    }

    // Walks up from the given item to its storage root, adding every parent to the navigation items.
    fun buildNavigation(parentNavigation: BaseFolderContentItemModel) {

        // Throws if storages or its providerStorages is null, so storages must be loaded before
        // this is called.
        val isRootFolder =
            this.storages?.providerStorages?.map { it.rootUuid }
                ?.contains(parentNavigation.parentUuid)!!
        // Example: for C inside B inside A, where A's parent is a storage root, this adds B, then
        // A, and stops.
        if (!isRootFolder) {
            // find the parent among the loaded folder items
            val navi = folderItems.firstOrNull { it!!.uuid == parentNavigation!!.parentUuid }
            // Throws if the parent is missing from folderItems.
            navigationItems.add(NavigationItem(navi!!.uuid!!, navi.name))
            buildNavigation(navi)
        }
    }

    val getStorageUseCase: GetStorageUseCase by lazy { GetStorageUseCase(storageRepository) }
    val getTCloudStorageUuidUseCase: StorageRepositoryHolder2 by lazy { StorageRepositoryHolder2(storageRepository) }


    inner class StoragesCallback : MaybeErrorObserver<StoragesModel>() {
        override fun onSuccess(storages: StoragesModel) {
            // Stored before any view work so buildNavigation can check storage roots.
            this@FolderPickerPresenter.storages = storages

            val providerStorages = storages.providerStorages
            val folders: ArrayList<TreeNodeData> = ArrayList()
            providerStorages?.forEach { providerStorageModel ->
                folders.add(
                    TreeNodeData(
                        providerStorageModel,
                        providerStorageModel.provider.name,
                        providerStorageModel.provider.iconRes,
                        providerStorageModel
                    )
                )
            }

            runWhenViewAttached {
                view?.initTree(folders, rootNode)
            }
        }
    }

    inner class FolderListCallback constructor() : MaybeErrorObserver<List<BaseFolderContentItemModel>>() {
        override fun onSuccess(folderOrFileList: List<BaseFolderContentItemModel>) {
            folderOrFileList.forEach {
                // An item whose uuid is already known is skipped, so the first model seen for a
                // uuid is kept.
                if (it.uuid !in folderItems.map { it.uuid }) {
                    folderItems.add(it)
                }
            }

            val folders: ArrayList<TreeNodeData> = ArrayList()
            // Files were added to folderItems above, but only folders get nodes, each tagged with
            // the presenter's current provider.
            folderOrFileList.filter { m -> m is FolderItemModel && !m.extFolderId.orEmpty().contains(sharedExtFolderId) }
                .forEach { fileOrFolder ->
                    folders.add(
                        TreeNodeData(
                            fileOrFolder,
                            fileOrFolder.name,
                            R.drawable.ic_folder,
                            provider
                        )
                    )
                }

            // An empty folder list adds no nodes and leaves the node unexpanded.
            if (folders.isNotEmpty())
                runWhenViewAttached {
                    // New nodes hang under the node being expanded, or under the root when none is
                    // current, and the node then shows them expanded.
                    view?.addNodes(folders, currentNode ?: rootNode)
                    if (folders.isNotEmpty()) {
                        view?.expandNode(currentNode ?: rootNode)
                    }
                }
        }
    }
}
