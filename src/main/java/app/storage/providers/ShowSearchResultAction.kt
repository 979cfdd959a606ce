/*
 * Action that asks the presenter's current view to show a search result for the storage. It does
 * nothing when the storage is null, but a null item is passed through.
 */
package app.storage.providers

import cloud.elnovik.treasure.domain.model.storage.search.SearchFileItemModel
import cloud.elnovik.treasure.domain.model.storage.storage.ProviderStorageModel

class ShowSearchResultAction(val owner: StorageProvidersPresenter,
                                     val storage: ProviderStorageModel?,
                                     val item: SearchFileItemModel?
) : (StorageView) -> Unit {

    override fun invoke(view: StorageView) {
        storage?.let { _ ->
            owner.view?.showSearchResult(storage, item)
        }
    }

}
