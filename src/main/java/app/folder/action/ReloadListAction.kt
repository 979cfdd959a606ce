/*
 * Tells the presenter's view the list has reloaded, if a view exists.
 */
package app.folder.action

internal class ReloadListAction(private val owner: FileManagerPresenter) : (FolderActionView) -> Unit {
    override fun invoke(it: FolderActionView) {
        (owner.view as FolderActionView?)?.onReloaded()
    }
}
