package folderpicker

import androidx.annotation.StringRes
import app.signin.presenter.BaseView
import cloud.elnovik.treasure.domain.model.storage.folder.item.BaseFileItemModel
import cloud.elnovik.treasure.domain.model.storage.storage.NavigationItem
import cloud.elnovik.treasure.ui.view.treeview.TreeNodeData

/**
 * What the presenter drives on the picker. Every node argument is an s0.m.a.a.b.a.
 */
interface FolderPickerView : BaseView {

    fun initTree(data: MutableList<TreeNodeData>, rootNode: s0.m.a.a.b.a)

    /**
     * Children whose displayText already exists under toNode are ignored.
     */
    fun addNodes(nodes: MutableList<TreeNodeData>, toNode: s0.m.a.a.b.a)

    fun expandNode(node: s0.m.a.a.b.a)

    fun collapseNode(node: s0.m.a.a.b.a)

    fun setOkButtonLabel(@StringRes labelRes: Int)

    fun setOkButtonEnabled(enabled: Boolean)

    fun onFolderChosen(
        storageName: String,
        storageUuid: String,
        folderUuid: String,
        navigationItems: List<NavigationItem>?,
        fileList: List<BaseFileItemModel>
    )
}
