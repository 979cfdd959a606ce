/*
 * Callback for a parent fragment, told on close whether the details were changed.
 */
package app.filemanager.dialog.details

interface FileDetailsListener {
    fun onDetailsClosed(hasChanges: Boolean)
}
