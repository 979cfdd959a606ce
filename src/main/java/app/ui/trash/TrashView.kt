/*
 * Defines the trash screen's view contract, adding to OptionsView the item list, the item details
 * with the parent's read-only flag, the empty-state toggle and the pull-to-refresh spinner.
 */
package app.ui.trash

import app.storage.folder.presenter.OptionsView
import cloud.elnovik.treasure.domain.model.storage.folder.item.BaseFolderContentItemModel

interface TrashView : OptionsView {
    fun showItems(items: List<BaseFolderContentItemModel>)

    fun showItemDetails(editName: BaseFolderContentItemModel?, items: MutableList<BaseFolderContentItemModel>?, parentIsReadOnly:Boolean)

    fun setEmptyViewVisible(b: Boolean)

    /**
     * Shows or stops the pull-to-refresh spinner.
     */
    fun setLoading3(isLoading: Boolean)
}
