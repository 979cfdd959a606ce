/*
 * Opens the trash storage from the presenter's storages model; does nothing until that model and a
 * view exist.
 */
package app.storage.providers

class TrashStorageAction(
    private val presenter: StorageProvidersPresenter,
) : Function1<
    StorageView,
    Unit,
    > {
    override fun invoke(view: StorageView) {
        presenter.storagesModel?.let { all ->
            presenter.view?.openStorage(all.trashStorage)
        }
    }
}
