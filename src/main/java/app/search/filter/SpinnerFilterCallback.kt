/*
 * A view action that applies one spinner filter item to the view. MIME_TYPE, FILE_SIZE and
 * DATE_MODIFIED set their spinner to model.position on the presenter's view, and any other type
 * changes nothing.
 */
package app.search.filter

import cloud.elnovik.treasure.domain.model.storage.search.SortFilterType
import cloud.elnovik.treasure.domain.model.storage.search.adapter.SpinnerFilterItemModel

class SpinnerFilterCallback(private val model: SpinnerFilterItemModel,
    private val presenter: SearchFilterPresenter): (SearchFilterView) -> Unit {
    override fun invoke(view: SearchFilterView) {
        when (model.type){
            SortFilterType.MIME_TYPE -> presenter.view?.setMimeTypeSelection(model.position)
            SortFilterType.FILE_SIZE -> presenter.view?.setFileSizeSelection(model.position)
            SortFilterType.DATE_MODIFIED -> presenter.view?.setDateModifiedSelection(model.position)
            else -> view
        }
    }
}
