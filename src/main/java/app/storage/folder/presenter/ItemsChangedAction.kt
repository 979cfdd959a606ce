/*
 * Wraps the single captured item in a new ArrayList and hands it to notifyItemsChanged, if the
 * presenter's view is an OptionsView.
 */
package app.storage.folder.presenter

import cloud.elnovik.treasure.domain.model.storage.folder.item.BaseFolderContentItemModel

class ItemsChangedAction(
    private val presenter: FolderPresenter<*>,
    private val item: BaseFolderContentItemModel
) : (OptionsView) -> Unit {
    override fun invoke(v: OptionsView) {
        (presenter.view as? OptionsView)?.notifyItemsChanged(arrayListOf(item))
    }
}
