/*
 * Requests paged shared files from StorageService using the given sort map and turns the result
 * into an Observable; the input must be a Params.
 */
package app.file

import app.storage.api.StorageService
import app.usecase.base.ObservableUseCase
import io.reactivex.Observable

class GetSortedItemsUseCase(private val repository: StorageService) : ObservableUseCase<Any?, Any?>() {
    override fun buildObservable(params: Any?): Observable<*> {
        return repository.pagedSharedFiles((params as Params).sortMap).toObservable()
    }

    data class Params(val sortMap: Map<String, String>)
}
