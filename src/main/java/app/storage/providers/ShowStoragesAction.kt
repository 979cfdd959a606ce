/*
 * Action that shows the loaded provider storages and does nothing until the presenter holds a
 * storages model.
 */
package app.storage.providers

class ShowStoragesAction(val owner: StorageProvidersPresenter) : (StorageView) -> Unit {

    override fun invoke(view: StorageView) {
        owner.storagesModel?.providerStorages?.let { owner.view?.showProviders(it) }
    }

}
