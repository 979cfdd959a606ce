/*
 * Receives the adapter position of a row whose clear button was tapped.
 */
package app.storage.folder.holder

interface ClearListener {
    fun onClear(position: Int)
}
