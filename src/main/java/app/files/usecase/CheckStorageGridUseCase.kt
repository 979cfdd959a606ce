/*
 * Reads the auto-sync flag, has StorageGridResultMapper store its inverse as the refreshing state,
 * then emits the flag read again.
 */
package app.files.usecase

import app.usecase.base.SingleUseCase
import app.storage.api.StorageService
import io.reactivex.Single

class CheckStorageGridUseCase(val storageRepository: StorageService) : SingleUseCase<Any?, Any?>() {

    override fun buildSingle(params: Any?): Single<*> {

        return storageRepository
            .isAutoSyncEnabled()
            .flatMap(StorageGridResultMapper(this))
    }
}
