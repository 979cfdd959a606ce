package cloud.elnovik.treasure.ui.folderpicker.adapter

import android.content.Context
import app.tree.TreeAdapter
import app.tree.TreeNodeData
import cloud.elnovik.treasure.ui.folderpicker.item.FolderItemListener
import cloud.elnovik.treasure.ui.folderpicker.item.FolderItemView

class FolderPickerAdapter(
    val context: Context,
    items: List<TreeNodeData>,
    rootNode: s0.m.a.a.b.a,
    val listener:FolderItemListener?
) : TreeAdapter<FolderItemView>(items,rootNode){

    /**
     * Wraps each item in a new node and view, links view and node both ways, sets toParent as the
     * node's b, and appends it to toParent's children in list order. Returns toParent itself.
     */
    override fun buildNodes(items: List<TreeNodeData>, toParent: s0.m.a.a.b.a):s0.m.a.a.b.a {
        for (treeNodeData in items) {
            //Adopt children into this TreeNode (Parent)
            val nodeView = FolderItemView(context)
            nodeView.listener = listener
            val childTreeNode = s0.m.a.a.b.a(treeNodeData)
            nodeView.g = childTreeNode
            childTreeNode.f = nodeView
            childTreeNode.b = toParent
            // Incremented once per child appended below.
            toParent.a++
            toParent.e.add(childTreeNode)
        }
        return toParent
    }
}
