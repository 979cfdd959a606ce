/*
 * Action that opens the trash storage; the presenter's storagesModel must already be loaded, or it
 * throws.
 */
package app.storage.providers

class ShowTrashAction(val owner: StorageProvidersPresenter) : (StorageView) -> Unit {

    override fun invoke(view: StorageView) {
        owner.view?.openFile(owner.storagesModel!!.trashStorage)
    }

}
