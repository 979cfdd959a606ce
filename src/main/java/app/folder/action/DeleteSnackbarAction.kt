/*
 * After a trash event, hides progress, marks the view loading and opens the path picker for the
 * one given item name.
 */
package app.folder.action

import cloud.elnovik.treasure.App
import cloud.elnovik.treasure.R

internal class DeleteSnackbarAction(private val owner: FileManagerPresenter.TrashObserver,
                                    private val itemName: String
) : (FolderActionView) -> Unit {
    override fun invoke(it: FolderActionView) {

        (owner.presenter.view as FolderActionView?)?.hideProgress()
        (owner.presenter.view as FolderActionView?)?.setLoading(true)
        (owner.presenter.view as FolderActionView?)?.showPathPicker("""${App
                .instance.getString(R.string.snackbar_delete_title, owner.presenter.pendingItem!!.name)}""",
                listOf(itemName))


    }
}
