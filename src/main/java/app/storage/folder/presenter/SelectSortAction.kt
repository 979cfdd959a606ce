/*
 * Forwards the captured sort item to selectSortItem on the presenter's view, if that view is an
 * OptionsView.
 */
package app.storage.folder.presenter

import cloud.elnovik.treasure.domain.model.storage.search.adapter.SortItemModel

class SelectSortAction(
    private val presenter: FolderPresenter<*>,
    private val sortItem: SortItemModel
) : (OptionsView) -> Unit {
    override fun invoke(v: OptionsView) {
        (presenter.view as? OptionsView)?.selectSortItem(sortItem)
    }
}
