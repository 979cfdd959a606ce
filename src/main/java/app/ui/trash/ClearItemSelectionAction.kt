/*
 * Clears the item details on the presenter's view: no item, no list, and not read-only.
 */
package app.ui.trash

class ClearItemSelectionAction(
    private val presenter: TrashPresenter,
) : Function1<
    TrashView,
    Unit,
    > {
    override fun invoke(view: TrashView) {
        presenter.view?.showItemDetails(
            null,
            null,
            false,
        )
    }
}
