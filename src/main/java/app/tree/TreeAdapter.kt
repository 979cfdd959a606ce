package app.tree

import s0.m.a.a.b.a

abstract class TreeAdapter<out T : a.a_2<TreeNodeData>>(val items: List<TreeNodeData>, val root: a) {

    /**
     * Both the list and the root may be null, so implementations must accept either.
     */
    abstract fun buildNodes(items: List<TreeNodeData?>?, root: a?): a?
}
