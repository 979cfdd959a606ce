/*
 * Returns the storage service's auto-sync-enabled Single; the params argument is never read, so
 * null is fine.
 */
package app.files.usecase

import app.storage.api.StorageService
import app.usecase.base.SingleUseCase
import io.reactivex.Single

class GetStorageInfoUseCase constructor(
        private val storageRepository: StorageService
) : SingleUseCase<Any?, Any?>(){


    override fun buildSingle(params: Any?): Single<*> {
        return storageRepository.isAutoSyncEnabled()
    }

}
