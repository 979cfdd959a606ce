package cloud.elnovik.treasure.domain.useCase.storage.trash

import app.storage.api.StorageService
import app.usecase.base.CompletableUseCase
import io.reactivex.Completable

/**
 * Empties the trash of one storage for good (the service's removeProvider sends the empty-trash
 * request).
 */
class ClearTrashUseCase(private val repository: StorageService) : CompletableUseCase<ClearTrashUseCase.Params>() {

    data class Params(val storageUuid: String)

    override fun buildCompletable(params: Params): Completable = repository.removeProvider(params.storageUuid)
}
