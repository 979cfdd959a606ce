/*
 * Returns, as a Single<String>, the URL that StorageService.getThumbnailUrl gives for the given
 * storage and folder uuids. params must be GetFolderUseCase.Params, or the cast throws.
 */
package app.storage.folder

import app.storage.api.StorageService
import app.usecase.base.SingleUseCase
import io.reactivex.Single

class GetFolderUseCase(
    private val repository: StorageService
) : SingleUseCase<Any?, Any>() {

    data class Params(
        val storageUuid: String,
        val folderUuid: String
    )

    override fun buildSingle(params: Any): Single<String> {
        val p = params as Params
        return repository.getThumbnailUrl(p.storageUuid, p.folderUuid)
    }
}
