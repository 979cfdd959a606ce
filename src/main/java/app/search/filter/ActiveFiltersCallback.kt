/*
 * A view action that passes the presenter's current activeFilters list to onSortFiltersApplied on
 * its view.
 */
package app.search.filter

class ActiveFiltersCallback(private val presenter: SearchFilterPresenter):(SearchFilterView) ->Unit {
    override fun invoke(view: SearchFilterView) {
        presenter.view?.onSortFiltersApplied(this.presenter.activeFilters)
    }
}
