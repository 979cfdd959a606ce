package cloud.elnovik.treasure.domain.useCase.storage.trash

import app.storage.api.StorageService
import app.usecase.base.CompletableUseCase
import io.reactivex.Completable

/**
 * Deletes trashed items of one storage for good (the service's restoreFiles sends the
 * delete-permanently request).
 */
class DeleteFromTrashUseCase(private val repository: StorageService) : CompletableUseCase<DeleteFromTrashUseCase.Params>() {

    data class Params(val trashUuids: List<String>, val storageUuid: String)

    override fun buildCompletable(params: Params): Completable =
        repository.restoreFiles(params.storageUuid, params.trashUuids)
}
