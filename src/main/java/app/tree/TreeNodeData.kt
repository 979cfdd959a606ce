/*
 * Holds a tree node's payload, display text, icon resource and root payload.
 */
package app.tree

data class TreeNodeData(
    val data: Any?,
    val displayText: String?,
    val iconRes: Int?,
    val rootData: Any?
)
