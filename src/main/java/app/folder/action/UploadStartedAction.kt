/*
 * When an upload starts, swaps the progress indicator for the loading state, shows the
 * upload-started message and refreshes the folder on the upload observer's presenter view.
 */
package app.folder.action

import cloud.elnovik.treasure.R

internal class UploadStartedAction(private val owner: FileManagerPresenter.UploadObserver
) : (FolderActionView) -> Unit {
    override fun invoke(it: FolderActionView) {
        (owner.presenter.view as FolderActionView?)?.hideProgress()
        (owner.presenter.view as FolderActionView?)?.setLoading(true)
        (owner.presenter.view as FolderActionView?)?.showMessage(R.string.upload_started)
        (owner.presenter.view as FolderActionView?)?.refreshFolder()
    }
}
