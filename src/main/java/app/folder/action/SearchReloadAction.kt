/*
 * Tells the presenter's view it has reloaded after a search change; the model argument is not
 * kept.
 */
package app.folder.action

import cloud.elnovik.treasure.domain.model.storage.search.SearchFileItemModel

internal class SearchReloadAction(private val owner: FileManagerPresenter, model: SearchFileItemModel) :
        (FolderActionView) -> Unit {
    override fun invoke(it: FolderActionView) {
        (owner.view as FolderActionView?)?.onReloaded()
    }
}
