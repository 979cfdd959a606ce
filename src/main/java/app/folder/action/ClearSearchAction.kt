/*
 * Clears the search on the presenter's view, if one is attached.
 */
package app.folder.action

class ClearSearchAction(private val owner: FileManagerPresenter) : (FolderActionView) -> Unit {
    override fun invoke(it: FolderActionView) {
        (owner.view as FolderActionView?)?.clearSearch()
    }
}
