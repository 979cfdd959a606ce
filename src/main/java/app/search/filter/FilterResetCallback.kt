/*
 * A view action that puts the filter dialog back to its defaults. It reloads all three spinner
 * option lists from the presenter's spinnerFilterFactory and unchecks all four checkboxes, always
 * acting on presenter.view rather than its argument.
 */
package app.search.filter

class FilterResetCallback(private val presenter: SearchFilterPresenter) : (SearchFilterView) -> Unit {
    override fun invoke(view: SearchFilterView) {
        presenter.view?.setMimeTypeOptions(presenter.spinnerFilterFactory.typeSpinnerItems())
        presenter.view?.setFileSizeOptions(presenter.spinnerFilterFactory.sizeSpinnerItems())
        presenter.view?.setDateModifiedOptions(presenter.spinnerFilterFactory.statusSpinnerItems())
        presenter.view?.setEncryptedChecked(false)
        presenter.view?.setFavoritesChecked(false)
        presenter.view?.setSharedChecked(false)
        presenter.view?.setTrashChecked(false)
    }
}
