package app.folder.action

import r0.v.a0

/**
 * These steps run on the presenter's current view in order: loading, refreshing, the list from
 * result, then closing the screen and dialog.
 */
internal class PasteCompleteAction(private val owner: FileManagerPresenter.PagingObserver,
                                   private val result: a0
) : (FolderActionView) -> Unit {
    override fun invoke(it: FolderActionView) {
        (owner.presenter.getView() as FolderActionView?)?.setLoading(true)
        (owner.presenter.getView() as FolderActionView?)?.setRefreshing(true)
        (owner.presenter.getView() as FolderActionView?)?.submitList(result)
        (owner.presenter.getView() as FolderActionView?)?.closeScreen()
        (owner.presenter.getView() as FolderActionView?)?.dismissDialog()
    }
}
