/*
 * Asks StorageService to copy one file into another storage and folder and returns that
 * Completable unchanged. The input must be a Params; any other type throws ClassCastException
 * while the Completable is built, before anyone subscribes.
 */
package app.copy2

import app.storage.api.StorageService
import app.usecase.base.CompletableUseCase
import cloud.elnovik.treasure.data.models.file.CopyFileRequest
import cloud.elnovik.treasure.domain.model.storage.storage.NavigationPath
import io.reactivex.Completable

class CopyFileUseCase(private val repository: StorageService) : CompletableUseCase<Any?>() {

    var params: Params? = null

    override fun buildCompletable(input: Any?): Completable {
        val params = input as Params
        return repository.copyFile(params.sourceStorageUuid, params.fileUuid,
            CopyFileRequest(params.destStorageUuid, params.destFolderUuid)
        )
    }

    /**
     * Only the two source ids and the two destination ids reach the CopyFileRequest;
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
}
