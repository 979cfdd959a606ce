package app.tree

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import s0.m.a.a.b.a

internal class TreeNodeView(treeView: TreeView,  private val layout: LinearLayout, context: Context?) : a.a_2<Any?>(context) {
    override fun b(): ViewGroup {
        return layout
    }

    override fun a(node: a, data: Any?): View {
        // Throws if data is null or is not a TreeNodeData. The returned container is always an
        // empty LinearLayout.
        val nodeData = data as TreeNodeData
        val container = LinearLayout(j_2)
        return container
    }
}
