/*
 * Shows details of the shared storage once both the presenter's storages model and its view exist.
 */
package app.storage.providers

class ShareStorageAction(
    private val presenter: StorageProvidersPresenter,
) : Function1<
    StorageView,
    Unit,
    > {
    override fun invoke(view: StorageView) {
        presenter.storagesModel?.let { all ->
            presenter.view?.showFileDetails(all.shareStorage)
        }
    }
}
