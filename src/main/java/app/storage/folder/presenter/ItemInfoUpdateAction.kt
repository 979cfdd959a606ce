/*
 * Sends the item's name, uuid and imageRes to updateItemInfo on the presenter's view. The
 * constructor's path is passed as folderUuid, and selected as allowMenu, so the caller must supply
 * the folder identifier there.
 */
package app.storage.folder.presenter

import cloud.elnovik.treasure.domain.model.storage.folder.item.BaseFolderContentItemModel

class ItemInfoUpdateAction(
    private val path: String,
    private val presenter: FolderPresenter<*>,
    private val item: BaseFolderContentItemModel,
    private val selected: Boolean
) : (OptionsView) -> Unit {
    override fun invoke(v: OptionsView) {
        (presenter.view as? OptionsView)?.updateItemInfo(
            item.name,
            path,
            item.uuid,
            item.imageRes,
            selected
        )
    }
}
