/*
 * Dismisses the presenter view's dialog, doing nothing if no view is attached.
 */
package app.folder.action

class CancelAction(private val owner: FileManagerPresenter) : (FolderActionView) -> Unit {
    override fun invoke(it: FolderActionView) {
        (owner.view as FolderActionView?)?.dismissDialog2()
    }
}
