/*
 * Clears the search input of the presenter's current view; nothing happens when none is attached.
 */
package app.search.files

class ResetProgressAction(private val presenter: SearchPresenter) : (SearchView) -> Unit {
    override fun invoke(searchView: SearchView) {
        presenter.view?.clearSearchInput()
    }
}
