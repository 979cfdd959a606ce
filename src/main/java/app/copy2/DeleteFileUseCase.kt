/*
 * Builds a Completable by passing the storage uuid and file uuid to the storage service's
 * renameItem call; a non-Params argument throws ClassCastException.
 */
package app.copy2

import app.storage.api.StorageService
import app.usecase.base.CompletableUseCase
import io.reactivex.Completable

class DeleteFileUseCase(private val storageRepository: StorageService) : CompletableUseCase<Any>() {

    data class Params(val storageUuid: String, val fileUuid: String)

    override fun buildCompletable(params: Any): Completable {
        params as Params
        return storageRepository.renameItem(params.storageUuid, params.fileUuid)
    }
}
