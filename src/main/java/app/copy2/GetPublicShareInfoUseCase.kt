/*
 * Fetches public share info for a file in a storage using the fk from Params. Failures pass
 * through PublicShareInfoErrorMapper, which re-emits them unchanged.
 */
package app.copy2

import app.storage.api.StorageService
import app.usecase.base.SingleUseCase
import cloud.elnovik.treasure.domain.model.file.FilePublicShareInfoModel
import javax.inject.Inject

class GetPublicShareInfoUseCase @Inject constructor(
    private val storageRepository: StorageService,
) : SingleUseCase<Any?, Any?>() {
    data class Params(
        val storageUuid: String,
        val fileUuid: String,
        val fk: String,
    )

    /**
     * params must be Params, or the cast throws.
     */
    override fun buildSingle(params: Any?) = storageRepository.getPublicShareInfo(
        (params as Params).storageUuid,
        params.fileUuid,
        params.fk
    ).onErrorResumeNext(PublicShareInfoErrorMapper)
}
