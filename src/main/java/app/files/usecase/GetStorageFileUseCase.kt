/*
 * Fetches share details for one file as a Single from the storage service, keyed by its storage
 * uuid and file uuid.
 */
package app.files.usecase

import app.storage.api.StorageService
import app.usecase.base.SingleUseCase
import io.reactivex.Single

/**
 * Use case for getting a file given storageUuid and fileUuid
 */
class GetStorageFileUseCase constructor(
    private val storageRepository: StorageService
): SingleUseCase<Any?, Any?>() {

    override fun buildSingle(params: Any?): Single<*> {
        // Params of any other type throw a ClassCastException here.
        params as Params
        return storageRepository.getShareDetails(params.storageUuid, params.fileUuid)
    }

    data class Params(
        val storageUuid: String,
        val fileUuid: String
    )
}
