/*
 * Calls getUploadUrl with the file name and the storage and file UUIDs from Params, and routes
 * errors through RenameFileErrorMapper.
 */
package app.files.usecase

import app.usecase.base.SingleUseCase
import app.storage.api.StorageService
import io.reactivex.Single

/**
 * [RenameFileUseCase] - Renames the file in the given storage
 */
class RenameFileUseCase(val storageRepository: StorageService) : SingleUseCase<Any?, Any?>() {

    override fun buildSingle(params: Any?): Single<String?> {
        // Null or any argument that is not Params fails this cast.
        val renameParams = params as Params

        return storageRepository.getUploadUrl(renameParams.fileName, renameParams.storageUuid, renameParams.fileUuid)
          .onErrorResumeNext(RenameFileErrorMapper)
    }

    data class Params(val fileName: String, val storageUuid: String, val fileUuid: String)
}
