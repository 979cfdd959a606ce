/*
 * Shows the blacklisted-file upload error on the presenter's view; nothing happens while that view
 * is null.
 */
package app.folder.action

import cloud.elnovik.treasure.R

class BlacklistedErrorAction(private val owner: FileManagerPresenter) : (FolderActionView) -> Unit {
    override fun invoke(it: FolderActionView) {
        (owner.view as FolderActionView?)?.showErrorMessage(R.string
                .blacklisted_file_upload_error_message)
    }
}
