/*
 * Passes the item list captured at construction to the presenter's view when one is attached.
 */
package app.ui.trash

import cloud.elnovik.treasure.domain.model.storage.folder.item.BaseFolderContentItemModel

class ShowItemsAction(
    private val presenter: TrashPresenter,
    private val items: List<BaseFolderContentItemModel>,
) : Function1<
    TrashView,
    Unit,
    > {
    override fun invoke(view: TrashView) {
        presenter.view?.showItems(items)
    }
}
