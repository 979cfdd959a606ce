package app.tree

import android.content.Context
import android.view.ViewGroup
import s0.m.a.a.b.a

class TreeView(
    private val context: Context,
    private var rootNode: a,
    private var adapter: TreeAdapter<*>,
    private val maxDepth: Int = 0
) : s0.m.a.a.c.a(context, rootNode) {
    private var container: ViewGroup? = null

    init {
        this.adapter = adapter
        // the built tree is not used; the adapter's root is taken as it is
        adapter.buildNodes(adapter.items, adapter.root)
        // The rootNode passed to the constructor is replaced by the adapter's root.
        this.rootNode = adapter.root
        this.a = this.rootNode
        this.d = true

        this.f = false
        this.e = false
        this.c = true

        // h is applied only to direct children of the root, not to deeper nodes.
        this.rootNode.a().forEach {
            this.h(it, true)
        }
    }

    /**
     * Calls b on the node before recursing into its children, so recursion depth equals tree
     * depth.
     */
    fun collapseAll(treeNode: a) {
        b(treeNode, false)
        treeNode.a()?.forEach { collapseAll(it) }
    }

    /**
     * True when b() is true for this node or for any descendant. A node with no children returns
     * only its own b().
     */
    fun hasSelected(node: a): Boolean {
        var hasSelected = node.b()
        if (hasSelected) {
            return hasSelected
        }
        if (!node
                .a().isEmpty()
            && !hasSelected
        ) {
            node
                .a()?.forEach {
                val _hasSelected = this.hasSelected(it)
                if (_hasSelected) {
                    hasSelected = _hasSelected
                }
            }
        }
        return hasSelected
    }
}
