/*
 * Shows a dialog with an expandable tree of storages and folders, so the user can pick a
 * destination for the files passed in the arguments, and then reports the choice to the parent
 * fragment. Arguments supply the files under KEY_FILE, a sort mode and the OK button label;
 * onViewCreated copies them into the FolderPickerPresenter and starts loading storages. The
 * presenter builds and grows the tree through initTree and addNodes. Expanding an empty node asks
 * the presenter's folder-tree use case for that node's content, and clicking a node records the
 * selection and decides whether OK is enabled. OK turns the selected node into a storage name, IDs
 * and a navigation path, which onFolderChosen forwards to FolderPickerListener.
 */
package folderpicker

import android.content.Context
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import androidx.annotation.StringRes
import cloud.elnovik.treasure.App
import cloud.elnovik.treasure.R
import app.signin.presenter.BaseFragment2
import app.signin.presenter.BasePresenter
import app.signin.presenter.BaseView
import cloud.elnovik.treasure.domain.model.storage.folder.BaseFileItemModelList
import cloud.elnovik.treasure.domain.model.storage.folder.item.BaseFileItemModel
import cloud.elnovik.treasure.domain.model.storage.folder.item.BaseFolderContentItemModel
import cloud.elnovik.treasure.domain.model.storage.folder.item.ExtStorageUnsecuredFileItemModel
import cloud.elnovik.treasure.domain.model.storage.folder.item.FolderItemModel
import cloud.elnovik.treasure.domain.model.storage.storage.NavigationItem
import cloud.elnovik.treasure.domain.model.storage.storage.Provider
import cloud.elnovik.treasure.domain.model.storage.storage.ProviderStorageModel
import app.storage.folder.SyncFolderContentUseCase
import cloud.elnovik.treasure.ui.folderpicker.adapter.FolderPickerAdapter
import cloud.elnovik.treasure.ui.folderpicker.item.FolderItemListener
import cloud.elnovik.treasure.ui.folderpicker.item.FolderItemView
import app.tree.TreeNodeData
import app.tree.TreeView
import com.google.android.material.button.MaterialButton
import com.unnamed.b.atv.model.TreeNode

/**
 * Serves as the view the presenter drives and as the click listener for its own buttons and tree
 * rows; initTree passes it to FolderPickerAdapter as the listener.
 */
class FolderPickerFragment : BaseFragment2(), FolderPickerView, View.OnClickListener,
    FolderItemListener {

    /**
     * Bound in onViewCreated, and initTree adds the tree into it, so initTree must not run before
     * the view exists.
     */
    private lateinit var treeContainer: ViewGroup
    /**
     * treeView and adapter are set only in initTree; addNodes, expandNode and collapseNode read
     * them, so calling any of these first fails with an uninitialized lateinit error.
     */
    private lateinit var treeView: TreeView
    private lateinit var adapter: FolderPickerAdapter

    /**
     * String resource for the OK button, read in onCreate: R.string.ok when the key is absent, and
     * 0 when there are no arguments at all. Its text is also what the listener receives as
     * buttonLabel.
     */
    private var okButtonLabelRes: Int = 0
    private var listener: FolderPickerListener? = null

    init {
        logTag = "FolderPickerFragment"
    }

    override fun getLayoutId() = R.layout.dialog_folder_picker

    override fun setOkButtonLabel(@StringRes labelRes: Int) {
        requireView().findViewById<MaterialButton>(R.id.bComplete).apply {
            text = this@FolderPickerFragment.resources.getString(labelRes)
        }
    }

    override fun setOkButtonEnabled(enabled: Boolean) {
        requireView().findViewById<MaterialButton>(R.id.bComplete).apply {
            isEnabled = enabled
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Only a parent fragment that implements FolderPickerListener is notified; otherwise
        // listener stays null and choosing a folder just dismisses the dialog.
        if (parentFragment is FolderPickerListener) {
            listener = parentFragment as FolderPickerListener
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        requireView().findViewById<MaterialButton>(R.id.bClose).apply {
            setOnClickListener(this@FolderPickerFragment)
        }
        requireView().findViewById<MaterialButton>(R.id.bCancel).apply {
            setOnClickListener(this@FolderPickerFragment)
        }

        requireView().findViewById<MaterialButton>(R.id.bComplete).apply {
            setOnClickListener(this@FolderPickerFragment)
            // okButtonLabelRes is already set here because onCreate runs before onViewCreated.
            text = this@FolderPickerFragment.resources.getString(okButtonLabelRes)
        }


        treeContainer = requireView().findViewById(R.id.rlTreeContainer)
        (presenter as FolderPickerPresenter).apply {
            arguments?.let { bundle ->
                val bundleItems = bundle.getSerializable("KEY_FILE") as BaseFileItemModelList
                val folder = bundleItems.fileList
                // A missing KEY_OP_TYPE means sort mode 0.
                val selectedSortMode = bundle.getInt("KEY_OP_TYPE", 0)
                currentSortMode = selectedSortMode
                val folderUuid = folder.first().parentUuid
                // query holds the UUID of the folder the first file sits in, or an empty string
                // when that UUID is null.
                query = folderUuid ?: ""
            }
            // onNodeClicked later restores the OK label from defaultTitleRes.
            defaultTitleRes = okButtonLabelRes
            // Starts the storage load with no params; its result comes back through
            // StoragesCallback rather than here.
            getStorageUseCase.execute(StoragesCallback(), null)
        }
    }

    /**
     * When the node has no children, the content is requested from the node's storage. Otherwise the
     * arrow only switches between collapseNode and expandNode, depending on isExpanded.
     */
    override fun onExpandArrowClicked(node: TreeNode) {
        // Children load lazily, so a node with no children triggers a request. A folder whose
        // content adds no children stays empty, and every arrow click on it sends the request
        // again.
        if (node.children.isEmpty()) {
            (presenter as FolderPickerPresenter).apply {
                val nodeData = node.value as TreeNodeData
                val data = nodeData.data
                val provider = nodeData.rootData as ProviderStorageModel
                // A folder node lists its own content, while a storage node lists its root folder;
                // for example, a storage node passes provider.rootUuid.
                val finalRootId =
                    if (data is BaseFolderContentItemModel) data.uuid else provider.rootUuid

                // Opening a node under a storage other than the last one collapses the storages first
                // (collapsing rootNode itself would hide the whole tree).
                if (provider.uuid != this@apply.provider?.uuid && this@apply.provider != null) {
                    runWhenViewAttached {
                        rootNode.children.forEach(it::collapseNode)
                    }
                }
                currentNode = node
                // Saved before the request so that, on the next expansion, the storage check above
                // compares against this provider.
                this@apply.provider = provider
                val params = HashMap<String, String>()
                val filters = sortFactory.getSortItems()
                sortFilters.addAll(filters)

                // Only the first active sort item's query values are sent; first() throws when no
                // item is active.
                params.putAll(filters.filter {
                    it.active
                }.first().queryValues)
                val param =
                    SyncFolderContentUseCase.Params(
                        provider,
                        finalRootId,
                        params,
                        !provider.provider.name.equals("TCLOUD")
                    )

                getFolderTreeItemsUseCase.execute(FolderListCallback(), param)
            }
        } else {
            if (node.isExpanded) {
                collapseNode(node)
            } else {
                expandNode(node)
            }
        }
    }

    override fun onNodeClicked(node: TreeNode) {
        val bundleItems = arguments?.getSerializable("KEY_FILE") as BaseFileItemModelList
        (presenter as FolderPickerPresenter).apply {
            // The OK handler in onClick reads this to build the result, so OK relies on a node
            // having been clicked first.
            selectedNode = node
            val rootData = (node.value as TreeNodeData).rootData as ProviderStorageModel
            // Whether the files count as unsecured is judged from the first file only.
            val isUnsecured = bundleItems.fileList.first() is ExtStorageUnsecuredFileItemModel
            runWhenViewAttached {
                // For example, unsecured files with a node under GDRIVE disable OK, while the same
                // files under TCLOUD, or secured files under any storage, enable it.
                it.setOkButtonEnabled(
                    bundleItems.fileList.isNotEmpty() &&
                            (!isUnsecured || rootData.provider == Provider.TCLOUD)
                )
            }
        }
        val mode = resources.getString(okButtonLabelRes)
        (presenter as FolderPickerPresenter).apply {
            val fileList = bundleItems.fileList
            val nodeData = node.value as TreeNodeData
            val rootData = nodeData.rootData as ProviderStorageModel
            val data = nodeData.data
            // Any node that is not a storage must hold a FolderItemModel, or the cast throws.
            val rootUuid = if (data is ProviderStorageModel) {
                data.rootUuid
            } else {
                (data as FolderItemModel).uuid
            }
            val unsecuredFiles = fileList.filter { it is ExtStorageUnsecuredFileItemModel }
            if (unsecuredFiles.isNotEmpty()) {
                rootData.provider == Provider.TCLOUD
            }
            if (currentSortMode == defaultSortMode) {
                query.equals(rootUuid)
            }
            runWhenViewAttached {
                // Every click resets the OK label to the one set in onViewCreated.
                it.setOkButtonLabel(defaultTitleRes)
            }
        }
    }

    override fun onClick(v: View?) {
        BaseView.log(logTag, "View.onClick()")
        when (v?.id) {
            // Close and cancel dismiss the dialog without calling the listener.
            R.id.bClose, R.id.bCancel -> {
                dismiss()
            }
            R.id.bComplete -> {
                val bundle = arguments
                val bundleItems = bundle?.getSerializable("KEY_FILE") as BaseFileItemModelList
                BaseView.log(logTag, bundleItems.toString())
                (presenter as FolderPickerPresenter).apply {
                    val selectedFiles = bundleItems.fileList
                    // Throws when no node has been selected, because a null value cannot be cast
                    // to TreeNodeData.
                    val data = (selectedNode?.value as TreeNodeData).data
                    var storageName = ""
                    var storageUuid = ""
                    var folderUuid = ""
                    // For any other node data, all three strings stay empty and the result is
                    // still sent.
                    when (data) {
                        is ProviderStorageModel -> {
                            storageUuid = data.uuid
                            folderUuid = data.rootUuid
                            // Provider values other than these four map to an empty storage name.
                            storageName = when (data.provider) {
                                Provider.TCLOUD -> "tcloud"
                                Provider.GDRIVE -> "gdrive"
                                Provider.BOX -> "box"
                                Provider.DROPBOX -> "dropbox"
                                else -> ""
                            }
                        }

                        is BaseFolderContentItemModel -> {
                            // A folder with a null storageUuid throws here.
                            storageUuid = data.storageUuid!!
                            folderUuid = data.uuid
                            // A folder's provider is not read from the folder itself. It comes
                            // from the selected node's root storage.
                            storageName = when (((selectedNode?.value as TreeNodeData).rootData as ProviderStorageModel).provider) {
                                Provider.TCLOUD -> "tcloud"
                                Provider.GDRIVE -> "gdrive"
                                Provider.BOX -> "box"
                                Provider.DROPBOX -> "dropbox"
                                else -> ""
                            }
                            // The chosen folder is appended after buildNavigation, so
                            // navigationItems always ends with it.
                            buildNavigation(data)
                            navigationItems.add(NavigationItem(data.uuid, data.name))
                        }
                    }
                    runWhenViewAttached {
                        // Goes to this fragment's own onFolderChosen, which dismisses the dialog
                        // and forwards the result to the listener.
                        it.onFolderChosen(
                            storageName,
                            storageUuid,
                            folderUuid,
                            navigationItems,
                            selectedFiles
                        )
                    }
                }
            }
            else -> {
                print("Nothing to do")
            }
        }
    }

    override fun collapseNode(node: TreeNode) {
        treeView.collapseAll(node)
    }

    override fun expandNode(node: TreeNode) {
        treeView.expandNode(node)
    }

    override fun isFullScreen(): Boolean {
        return false
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // DialogFragment needs setStyle before the dialog is created, which is why it is called in
        // onCreate.
        setStyle(STYLE_NORMAL, R.style.FullScreenAnimDialog)
        this@FolderPickerFragment.arguments.let {
            it?.apply {
                okButtonLabelRes =
                    getInt("KEY_OK_BTN_STR_RES", R.string.ok)
            }
        }
    }

    override fun createPresenter(): BasePresenter {
        return FolderPickerPresenter()
    }

    override fun initTree(data: MutableList<TreeNodeData>, rootNode: TreeNode) {
        // Falls back to the application context when the fragment is not attached.
        adapter =
            FolderPickerAdapter(context ?: App.instance.applicationContext, data, rootNode, this)
        treeView =
            TreeView(
                context ?: App.instance.applicationContext,
                rootNode, adapter
            )

        // Builds the scroll container with the item list (and shows the root's children) on first use
        if (treeView.container == null) {
            treeView.container = treeView.view as ViewGroup
        }
        treeView.container?.layoutParams?.width = ViewGroup.LayoutParams.MATCH_PARENT
        // Adding the container to treeContainer is what puts the tree on screen.
        treeContainer.addView(treeView.container!!)
        treeView.container?.let {
            it.layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT
        }
    }

    override fun addNodes(nodes: MutableList<TreeNodeData>, toNode: TreeNode) {
        // Each row is wrapped in a TreeNode with its own FolderItemView holder, which shares the
        // adapter's context and listener.
        val convertedNodes = ArrayList<TreeNode>()
        for (nodeData in nodes) {
            val itemView = FolderItemView(adapter.context)
            itemView.listener = adapter.listener
            val node = TreeNode(nodeData)
            node.setViewHolder(itemView)
            convertedNodes.add(node)
        }

        for (node in convertedNodes) {
            // A new node is skipped when a child of toNode already has the same displayText. For
            // example, reloading a folder that already shows A and B adds nothing, and a new
            // folder named A is dropped if an A is already there.
            val found = toNode.children.firstOrNull {
                (it.value as TreeNodeData).displayText == (node.value as TreeNodeData).displayText
            }
            if (found == null) {
                // Shown at once when toNode is expanded.
                treeView.addNode(toNode, node)
            }
        }
    }

    override fun onFolderChosen(
        storageName: String,
        storageUuid: String,
        folderUuid: String,
        navigationItems: List<NavigationItem>?,
        fileList: List<BaseFileItemModel>
    ) {
        // The dialog is dismissed before the listener hears of the choice.
        dismiss()
        // Arguments follow the listener's order, folderUuid before storageUuid, and buttonLabel is
        // the OK text resolved from okButtonLabelRes.
        listener?.onFolderChosen(
            resources.getString(okButtonLabelRes),
            storageName,
            folderUuid,
            storageUuid,
            navigationItems,
            fileList
        )
    }
}
