/*
 * Host callbacks for the two provider choices in the picker dialog.
 */
package app.ui.storage.picker.dialog

interface StoragePickerListener {
    fun onDriveClicked()
    fun onDropboxClicked()
}
