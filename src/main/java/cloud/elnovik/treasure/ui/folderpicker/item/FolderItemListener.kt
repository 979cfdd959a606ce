/*
 * Callbacks a folder picker row fires for arrow and row taps.
 */
package cloud.elnovik.treasure.ui.folderpicker.item

import com.unnamed.b.atv.model.TreeNode

interface FolderItemListener {
    fun onExpandArrowClicked(node: TreeNode)
    fun onNodeClicked(node: TreeNode)
}
