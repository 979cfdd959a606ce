/*
 * Clears the selection on the presenter's view, if one is attached.
 */
package app.folder.action

internal class ClearSelectionAction(private val owner: FileManagerPresenter) : (FolderActionView) -> Unit {
    override fun invoke(it: FolderActionView) {
        (owner.view as FolderActionView?)?.clearSelection()
    }
}
