/*
 * Supplies the views for tree nodes. Each node gets a new, empty LinearLayout, and child nodes go
 * into the layout passed in at construction.
 */
package app.tree

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import com.unnamed.b.atv.model.TreeNode

internal class TreeNodeView(treeView: TreeView,  private val layout: LinearLayout, context: Context?) : TreeNode.BaseNodeViewHolder<Any?>(context) {
    override fun getNodeItemsView(): ViewGroup {
        return layout
    }

    override fun createNodeView(node: TreeNode, data: Any?): View {
        // Throws ClassCastException when the node's data is not a TreeNodeData.
        val nodeData = data as TreeNodeData
        val container = LinearLayout(context)
        return container
    }
}
