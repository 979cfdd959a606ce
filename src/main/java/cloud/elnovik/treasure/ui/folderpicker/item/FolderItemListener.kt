package cloud.elnovik.treasure.ui.folderpicker.item

/**
 * Receives a row's node when its expand arrow, or its name or icon, is clicked.
 */
interface FolderItemListener {
    fun onExpandArrowClicked(node: s0.m.a.a.b.a)
    fun onNodeClicked(node: s0.m.a.a.b.a)
}
