/*
 * Shows a snapshot copy of the presenter's sortFilterItems in its current view.
 */
package app.search.files

class ShowSortItemsAction(private val presenter: SearchPresenter) : (SearchView) -> Unit {
    override fun invoke(searchView: SearchView) {
        presenter.view?.showFilters(presenter.sortFilterItems.toList())
    }
}
