/*
 * Callback for the folder name entered in CreateFolderDialog.
 */
package app.filemanager.dialog

interface OnCreateFolderListener {
    fun onFolderNameEntered(name: String)
}
