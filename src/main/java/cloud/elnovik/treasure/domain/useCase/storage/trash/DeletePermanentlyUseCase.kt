package cloud.elnovik.treasure.domain.useCase.storage.trash

import app.storage.api.StorageService
import app.usecase.base.CompletableUseCase
import io.reactivex.Completable

/**
 * Deletes one trashed item for good (the service's removeStorage sends the request by trash uuid).
 */
class DeletePermanentlyUseCase(private val repository: StorageService) : CompletableUseCase<DeletePermanentlyUseCase.Params>() {

    data class Params(val trashUuid: String)

    override fun buildCompletable(params: Params): Completable = repository.removeStorage(params.trashUuid)
}
