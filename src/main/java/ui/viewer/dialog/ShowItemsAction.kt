/*
 * Searches the presenter's items by uuid for the current file's index, which stays -1 if nothing
 * matches. It then asks the view to show every item at that index.
 */
package ui.viewer.dialog

class ShowItemsAction(private val presenter: ViewerPresenter) : (ViewerView) -> Unit {
    override fun invoke(view: ViewerView) {
        presenter.view?.let {
            var position = -1
            for (i in 0 until presenter.items.size) {
                if (presenter.items.get(i).uuid == presenter.getCurrentFile().uuid) {
                    position = i
                    break
                }
            }
            it.showItems(position, presenter.items)
        }
    }
}
