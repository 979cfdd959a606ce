package app.tree

import android.content.Context
import android.view.ViewGroup
import com.unnamed.b.atv.model.TreeNode
import com.unnamed.b.atv.view.AndroidTreeView

class TreeView(
    private val context: Context,
    private var rootNode: TreeNode,
    private var adapter: TreeAdapter<*>,
    private val maxDepth: Int = 0
) : AndroidTreeView(context, rootNode) {
    var container: ViewGroup? = null

    init {
        this.adapter = adapter
        // the built tree is not used; the adapter's root is taken as it is
        adapter.buildNodes(adapter.items, adapter.root)
        // The rootNode passed to the constructor is replaced by the adapter's root.
        this.rootNode = adapter.root
        this.mRoot = this.rootNode
        setUse2dScroll(false)
        setDefaultAnimation(false)
        setDefaultContainerStyle(0, true)

        // Makes the direct children of the root selectable (and the expanded nodes under them).
        setSelectionModeEnabled(true)
    }

    /**
     * Collapses the node before recursing into its children, so recursion depth equals tree
     * depth.
     */
    fun collapseAll(treeNode: TreeNode) {
        collapseNode(treeNode)
        treeNode.children.forEach { collapseAll(it) }
    }

    /**
     * True when this node or any descendant is selected. A node with no children returns only its
     * own state.
     */
    fun hasSelected(node: TreeNode): Boolean {
        var hasSelected = node.isSelected
        if (hasSelected) {
            return hasSelected
        }
        if (!node
                .children.isEmpty()
            && !hasSelected
        ) {
            node
                .children.forEach {
                val _hasSelected = this.hasSelected(it)
                if (_hasSelected) {
                    hasSelected = _hasSelected
                }
            }
        }
        return hasSelected
    }
}
