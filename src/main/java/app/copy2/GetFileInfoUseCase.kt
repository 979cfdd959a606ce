package app.copy2

import app.auth.repository.AuthRepository
import app.storage.api.StorageService
import app.usecase.base.SingleUseCase
import cloud.elnovik.treasure.domain.model.file.FileInfoModel
import javax.inject.Inject

class GetFileInfoUseCase @Inject constructor(
    private val authRepository: AuthRepository,
    private val storageRepository: StorageService,
) : SingleUseCase<Any?, Any?>() {
    data class Params(
        val storageUuid: String,
        val fileUuid: String
    )

    /**
     * params must be Params. The master key is read from authRepository each time the Single is built.
     */
    override fun buildSingle(params: Any?) = storageRepository.getFileInfo(
        (params as Params).storageUuid, params.fileUuid, authRepository.getMasterKey().orEmpty()
    )
        .onErrorResumeNext(FileInfoErrorMapper)
}
