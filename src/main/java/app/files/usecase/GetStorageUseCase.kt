/*
 * Lists storages by returning the storage service's getStorages Single unchanged; params are never
 * read.
 */
package app.files.usecase

import app.storage.api.StorageService
import app.usecase.base.SingleUseCase
import io.reactivex.Single

class GetStorageUseCase constructor(private val repository: StorageService) : SingleUseCase<Any?, Any?>() {

    override fun buildSingle(params: Any?): Single<*> {
        return repository.getStorages()
    }
}
