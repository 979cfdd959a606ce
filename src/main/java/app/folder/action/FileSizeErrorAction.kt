/*
 * Shows the file-size upload error on the presenter's view; nothing happens while that view is
 * null.
 */
package app.folder.action

import cloud.elnovik.treasure.R

internal class FileSizeErrorAction(private val owner: FileManagerPresenter) : (FolderActionView) -> Unit {
    override fun invoke(it: FolderActionView) {
        (owner.view as FolderActionView?)?.showErrorMessage(R.string.file_size_upload_error_message)
    }
}
