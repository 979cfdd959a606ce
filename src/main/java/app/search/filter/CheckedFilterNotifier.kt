/*
 * A view action that copies one checked filter item onto its checkbox in the presenter's view,
 * with FILE_TYPE setting the encrypted box. Types other than the four listed change nothing.
 * notifyCheckedFilters queues one of these for each checked item.
 */
package app.search.filter

import cloud.elnovik.treasure.domain.model.storage.search.SortFilterType
import cloud.elnovik.treasure.domain.model.storage.search.adapter.CheckedFilterItemModel

class CheckedFilterNotifier(private val filter: CheckedFilterItemModel,
    private val presenter: SearchFilterPresenter) :
    (SearchFilterView) -> Unit {

    override fun invoke(view: SearchFilterView) {
        when (filter.type) {
            SortFilterType.TRASHED -> presenter.view?.setTrashChecked(filter.active)
            SortFilterType.SHARED -> presenter.view?.setSharedChecked(filter.active)
            SortFilterType.FILE_TYPE -> presenter.view?.setEncryptedChecked(filter.active)
            SortFilterType.FAVORITE -> presenter.view?.setFavoritesChecked(filter.active)
            else -> view
        }
    }
}
