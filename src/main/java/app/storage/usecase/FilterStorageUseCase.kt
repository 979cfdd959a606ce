/*
 * Asks for the filters' hit count in each provider's storage, one provider at a time, and returns
 * one entry per storage that has a hit.
 */
package app.storage.usecase

import app.storage.api.StorageService
import app.usecase.base.SingleUseCase
import cloud.elnovik.treasure.domain.model.storage.search.SearchProviderStorageModel
import cloud.elnovik.treasure.domain.model.storage.storage.ProviderStorageModel
import io.reactivex.Observable
import io.reactivex.Single

/**
 * The storages that hold hits for the filters, each with its hit count, in the given order.
 */
class FilterStorageUseCase(private val repository: StorageService) :
    SingleUseCase<List<SearchProviderStorageModel>, FilterStorageUseCase.FilterStorageParams>() {

    /**
     * concatMapSingle waits for each count before asking for the next, so the list keeps the order
     * of params.providers. If any count fails, the whole Single fails. An empty provider list
     * gives an empty list. Entries whose totalSize is not above zero are dropped.
     */
    override fun buildSingle(params: FilterStorageParams): Single<List<SearchProviderStorageModel>> =
        Observable.fromIterable(params.providers)
            .concatMapSingle { provider ->
                repository.getItemCount(provider, params.filters).map { SearchProviderStorageModel(provider, it) }
            }
            .filter { it.totalSize > 0 }
            .toList()

    class FilterStorageParams(val providers: List<ProviderStorageModel>, val filters: Map<String, String>)
}
