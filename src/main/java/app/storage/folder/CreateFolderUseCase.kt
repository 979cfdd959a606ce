/*
 * Creates a folder through StorageService.addFolder and sends any failure through
 * CreateFolderErrorMapper, so callers get wrapped errors for the listed HTTP codes.
 */
package app.storage.folder

import app.storage.api.StorageService
import app.usecase.base.SingleUseCase
import io.reactivex.Single

class CreateFolderUseCase(
    private val repository: StorageService
) : SingleUseCase<Any?, Any>() {

    data class Params(
        val storageUuid: String,
        val name: String,
        val parentUuid: String
    )

    override fun buildSingle(params: Any): Single<String> {
        /**
         * If params is anything other than Params, this cast throws ClassCastException.
         */
        val p = params as Params
        return repository.addFolder(p.storageUuid, p.name, p.parentUuid)
            .onErrorResumeNext(CreateFolderErrorMapper)
    }
}
