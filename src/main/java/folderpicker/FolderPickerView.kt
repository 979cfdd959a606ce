/*
 * Lists the calls the presenter makes on the folder picker: building and growing the tree,
 * expanding or collapsing nodes, and setting the OK button's label and enabled state.
 */
package folderpicker

import androidx.annotation.StringRes
import app.signin.presenter.BaseView
import cloud.elnovik.treasure.domain.model.storage.folder.item.BaseFileItemModel
import cloud.elnovik.treasure.domain.model.storage.storage.NavigationItem
import app.tree.TreeNodeData
import com.unnamed.b.atv.model.TreeNode

/**
 * What the presenter drives on the picker. Every node argument is a TreeNode.
 */
interface FolderPickerView : BaseView {

    fun initTree(data: MutableList<TreeNodeData>, rootNode: TreeNode)

    fun addNodes(nodes: MutableList<TreeNodeData>, toNode: TreeNode)

    fun expandNode(node: TreeNode)

    fun collapseNode(node: TreeNode)

    fun setOkButtonLabel(@StringRes labelRes: Int)

    fun setOkButtonEnabled(enabled: Boolean)

    /**
     * Takes storageUuid before folderUuid, the reverse of FolderPickerListener.onFolderChosen, so
     * an implementation that forwards between the two must swap them.
     */
    fun onFolderChosen(
        storageName: String,
        storageUuid: String,
        folderUuid: String,
        navigationItems: List<NavigationItem>?,
        fileList: List<BaseFileItemModel>
    )
}
