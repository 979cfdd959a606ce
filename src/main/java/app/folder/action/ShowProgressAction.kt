/*
 * Puts the delete observer's presenter view into its loading state, if a view is attached.
 */
package app.folder.action

internal class ShowProgressAction(private val owner: FileManagerPresenter.DeleteObserver)
    : (FolderActionView) -> Unit {

    override fun invoke(it: FolderActionView) {
        (owner.presenter.view as FolderActionView?)?.setLoading(true)
    }
}
