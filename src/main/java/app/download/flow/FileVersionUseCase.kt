/*
 * Streams a file's activity from the storage service, adapting its Publisher with
 * Observable.fromPublisher, for the storage and file UUIDs given in Params.
 */
package app.download.flow

import app.storage.api.StorageService
import app.usecase.base.ObservableUseCase
import io.reactivex.Observable

class FileVersionUseCase (private val repository: StorageService):
    ObservableUseCase<Any?, Any>() {
    override fun buildObservable(params: Any) =
        Observable.fromPublisher(repository.loadFileActivity((params as Params).storageUuid, params.fileUuid))

    data class Params(val storageUuid: String, val fileUuid: String)
}
