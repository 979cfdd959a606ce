/*
 * The calls SortDialog implements so its presenter can fill the list and report the chosen sort.
 */
package app.ui.sort

import app.signin.presenter.BaseView
import cloud.elnovik.treasure.domain.model.storage.search.adapter.SortItemModel

interface SortDialogView : BaseView {

    fun setSortItems(items: List<SortItemModel>)
    fun onSortsSelected(items: List<SortItemModel>)
}
