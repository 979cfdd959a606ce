/*
 * Lets a parent fragment learn that the item's sharing details changed.
 */
package app.browser.fileinfo

interface FileDetailsInfoListener {
    fun onDetailsUpdated(updated: Boolean)
}
