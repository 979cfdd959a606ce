/*
 * Moves one file to a destination folder, which may be in another storage, with a single
 * repository call.
 */
package app.copy2

import app.storage.api.StorageService
import app.usecase.base.CompletableUseCase
import cloud.elnovik.treasure.data.models.file.MoveFileRequest
import cloud.elnovik.treasure.domain.model.storage.storage.NavigationPath
import javax.inject.Inject

class MoveFileUseCase @Inject constructor(
    private val repository: StorageService
) : CompletableUseCase<Any?>() {
    /**
     * buildCompletable does not read fileName or navigationPath.
     */
    data class Params(
        val sourceStorageUuid: String,
        val fileUuid: String,
        val fileName: String,
        val destStorageUuid: String,
        val destFolderUuid: String,
        val navigationPath: NavigationPath
    )

    var params: Params? = null

    /**
     * params must be Params. The cast runs when the Completable is built, not when it is
     * subscribed.
     */
    override fun buildCompletable(params: Any?) = with(params as Params) {
        repository.moveFile(
            sourceStorageUuid,
            fileUuid,
            MoveFileRequest(destStorageUuid, destFolderUuid)
        )
    }
}
