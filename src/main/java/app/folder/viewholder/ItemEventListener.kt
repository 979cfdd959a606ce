/*
 * Callbacks through which row holders report taps by adapter position.
 */
package app.folder.viewholder

interface ItemEventListener {

    fun onItemLongClick(position: Int)

    fun onItemClick(position: Int)

    fun onFolderClick(position: Int)

    fun onOptionsClick(position: Int)
}
