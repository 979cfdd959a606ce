package app.share

import cloud.elnovik.treasure.domain.model.storage.folder.item.TreasureFileItemModel

internal class ShowFileLinkItem(
    private val owner: PublicLinkPresenter,
    private val item: TreasureFileItemModel
) : (PublicShareView) -> Unit {
    override fun invoke(it: PublicShareView) {
        // hideLoading runs first, then the file name, image and model are set.
        owner.view?.hideLoading()
        owner.view?.setFileInfo(item.name, item.imageRes)
        owner.view?.setFileModel(item)
    }
}
