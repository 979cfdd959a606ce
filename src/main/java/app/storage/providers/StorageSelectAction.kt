/*
 * Shows search results for the captured storage with a null second argument, through the
 * presenter's view when one is attached.
 */
package app.storage.providers

import cloud.elnovik.treasure.domain.model.storage.storage.BaseStorageModel

class StorageSelectAction(
    private val presenter: StorageProvidersPresenter,
    private val storage: BaseStorageModel,
) : Function1<
    StorageView,
    Unit,
    > {
    override fun invoke(view: StorageView) {
        presenter.view?.showSearchResult(storage, null)
    }
}
