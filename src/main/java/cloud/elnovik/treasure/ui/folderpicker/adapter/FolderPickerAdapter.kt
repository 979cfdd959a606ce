package cloud.elnovik.treasure.ui.folderpicker.adapter

import android.content.Context
import app.tree.TreeAdapter
import app.tree.TreeNodeData
import cloud.elnovik.treasure.ui.folderpicker.item.FolderItemListener
import cloud.elnovik.treasure.ui.folderpicker.item.FolderItemView
import com.unnamed.b.atv.model.TreeNode

class FolderPickerAdapter(
    val context: Context,
    items: List<TreeNodeData>,
    rootNode: TreeNode,
    val listener:FolderItemListener?
) : TreeAdapter<FolderItemView>(items,rootNode){

    /**
     * Wraps each item in a new node and view, links view and node both ways, sets toParent as the
     * node's parent, and appends it to toParent's children in list order. Returns toParent itself.
     */
    override fun buildNodes(items: List<TreeNodeData>, toParent: TreeNode): TreeNode {
        for (treeNodeData in items) {
            //Adopt children into this TreeNode (Parent)
            val nodeView = FolderItemView(context)
            nodeView.listener = listener
            val childTreeNode = TreeNode(treeNodeData)
            childTreeNode.setViewHolder(nodeView)
            toParent.addChild(childTreeNode)
        }
        return toParent
    }
}
