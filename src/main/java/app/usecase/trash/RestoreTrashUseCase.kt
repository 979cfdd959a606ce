package app.usecase.trash

import app.storage.api.StorageService
import app.usecase.base.CompletableUseCase
import io.reactivex.Completable

/**
 * Restores trashed items of one storage to their folders (the service's unlinkFiles sends the
 * restore request).
 */
class RestoreTrashUseCase(private val repository: StorageService) : CompletableUseCase<RestoreTrashUseCase.Params>() {

    data class Params(val storageUuid: String, val trashUuids: List<String>)

    override fun buildCompletable(params: Params): Completable = repository.unlinkFiles(params.storageUuid, params.trashUuids)
}
