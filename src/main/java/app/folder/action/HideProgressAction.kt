/*
 * Hides progress on the view of the presenter that owns the folder-list observer.
 */
package app.folder.action

class HideProgressAction(private val owner: FileManagerPresenter.FolderListObserver)
    : (FolderActionView) -> Unit {
    override fun invoke(it: FolderActionView) {
        (owner.presenter.view as FolderActionView?)?.hideProgress()
    }
}
