package app.tree

import com.unnamed.b.atv.model.TreeNode

abstract class TreeAdapter<out T : TreeNode.BaseNodeViewHolder<TreeNodeData>>(val items: List<TreeNodeData>, val root: TreeNode) {

    /**
     * Adds a node for each item under root and returns root.
     */
    abstract fun buildNodes(items: List<TreeNodeData>, root: TreeNode): TreeNode
}
