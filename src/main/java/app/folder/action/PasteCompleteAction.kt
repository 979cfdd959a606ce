/*
 * Finishes a paste by pushing the new paged content to the presenter's view, then closing the
 * screen and dismissing the dialog.
 */
package app.folder.action

import androidx.paging.PagingData
import cloud.elnovik.treasure.domain.model.storage.folder.item.BaseFolderContentItemModel

internal class PasteCompleteAction(private val owner: FileManagerPresenter.PagingObserver,
                                   private val result: PagingData<BaseFolderContentItemModel>
) : (FolderActionView) -> Unit {
    override fun invoke(it: FolderActionView) {
        (owner.presenter.view as FolderActionView?)?.setLoading(true)
        (owner.presenter.view as FolderActionView?)?.setRefreshing(true)
        (owner.presenter.view as FolderActionView?)?.submitList(result)
        (owner.presenter.view as FolderActionView?)?.closeScreen()
        (owner.presenter.view as FolderActionView?)?.dismissDialog()
    }
}
