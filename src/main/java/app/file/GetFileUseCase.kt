/*
 * Calls StorageService.createFolder with the Params storageUuid and fileUuid and returns that
 * Completable unchanged; the input must be a Params.
 */
package app.file

import app.storage.api.StorageService
import app.usecase.base.CompletableUseCase
import io.reactivex.Completable

class GetFileUseCase(private val repository: StorageService) : CompletableUseCase<Any?>() {
    override fun buildCompletable(params: Any?): Completable {
        return repository.createFolder((params as Params).storageUuid, params.fileUuid)
    }

    data class Params(val storageUuid: String, val fileUuid: String)
}
