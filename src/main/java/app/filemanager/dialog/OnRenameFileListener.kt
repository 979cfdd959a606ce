/*
 * Callbacks RenameFileDialog uses to rename a file or folder within a storage.
 */
package app.filemanager.dialog

interface OnRenameFileListener {
    fun onRenameFile(newName: String, userStorageUuid: String, uuid: String)
    fun onRenameFolder(newName: String, userStorageUuid: String, folderUuid: String)
}
