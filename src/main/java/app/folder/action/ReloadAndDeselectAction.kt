/*
 * Tells the presenter's view the list has reloaded, then switches selection mode off; nothing
 * happens without a view.
 */
package app.folder.action

internal class ReloadAndDeselectAction(private val owner: FileManagerPresenter) :
        (FolderActionView) -> Unit {
    override fun invoke(it: FolderActionView) {
        (owner.view as FolderActionView?)?.onReloaded()
        (owner.view as FolderActionView?)?.setSelectionMode(false)
    }
}
