package app.storage.usecase

import app.storage.api.StorageService
import app.usecase.base.SingleUseCase
import cloud.elnovik.treasure.domain.model.storage.storage.NavigationItem
import io.reactivex.Single

/**
 * The folders that hold a file, from the storage's root down to the file's own folder.
 */
class GetFileParentsUseCase(private val repository: StorageService) :
    SingleUseCase<List<NavigationItem>, GetFileParentsUseCase.Params>() {

    override fun buildSingle(params: Params): Single<List<NavigationItem>> =
        repository.getNavigationPath(params.storageUuid, params.fileUuid)

    class Params(val storageUuid: String, val fileUuid: String)
}
