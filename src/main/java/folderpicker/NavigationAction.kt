/*
 * Reports a chosen folder to the presenter's attached view, passing the stored name, uuid and path
 * together with the presenter's navigationItems and a sort filter list.
 */
package folderpicker

import cloud.elnovik.treasure.domain.model.storage.search.adapter.BaseSortFilterItemModel

class NavigationAction(
    private val presenter: FolderPickerPresenter,
    private val uuid: String,
    private val name: String,
    private val path: String,
    private val sortFilters: List<BaseSortFilterItemModel>,
) : ((FolderPickerView) -> Unit) {
    override fun invoke(it: FolderPickerView) {
        presenter.apply {
            view?.apply {
                // navigationItems is read at call time, so the list must be built before this
                // action runs.
                onFolderChosen(name, uuid, path, navigationItems, sortFilters)
            }
        }
    }
}
