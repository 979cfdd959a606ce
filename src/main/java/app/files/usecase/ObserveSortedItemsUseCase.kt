/*
 * Observes offline files in the order given by a sort map, turning the storage service's paged
 * result into an Observable.
 */
package app.files.usecase

import app.storage.api.StorageService
import app.usecase.base.ObservableUseCase
import io.reactivex.Observable

class ObserveSortedItemsUseCase constructor(
    private val repository: StorageService
) : ObservableUseCase<Any?, Any?>() {

    override fun buildObservable(params: Any?): Observable<*> {
        //Cast our incoming params and get observable for sorted items
        params as Params

        // The sort map is passed through as is; this class never reads its keys or values.
        return repository.pagedOfflineFiles(params.sortMap).toObservable()
    }


    data class Params(val sortMap: Map<String, String>)
}
